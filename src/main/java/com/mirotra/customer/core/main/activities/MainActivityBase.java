/*
 * Abstract class with no members, so a subclass inherits nothing from it.
 */
package com.mirotra.customer.core.main.activities;

public abstract class MainActivityBase
{
}
