package model;

/**
 * A menu item or category a promo applies to or excludes; the app reads nothing of it beyond its
 * presence in the promo's lists.
 */
public class PromoTarget {
}
