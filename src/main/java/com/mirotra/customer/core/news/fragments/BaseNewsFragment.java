/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.mirotra.customer.core.news.fragments;

public abstract class BaseNewsFragment
{
}
