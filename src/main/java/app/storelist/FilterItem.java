/*
 * Holds one entry of a filter list. Its kind is fixed at construction as HEADER, ROW, SWITCH,
 * BUTTON or SLIDER by whichever constructor or factory built it. The other fields are public and
 * mutable, and each constructor fills only the fields its kind uses, leaving the rest null or
 * zero. equals and hashCode cover display state, while isSameAs also compares subtitle, values and
 * enabled.
 */
package app.storelist;

import com.mirotra.customer.core.browse.adapters.FilterAdapter;

import java.util.List;

import rx.functions.Action0;

public class FilterItem {

    public String title;
    public String subtitle;
    public int position;
    public String hint;
    /**
     * Set only by the sort-row constructor; being primitive, it is false everywhere else.
     */
    public boolean descending;
    public Action0 action;
    /**
     * These boxed flags stay null in HEADER items, because the position-only constructor never
     * sets them, and unboxing a null throws NullPointerException.
     */
    public Boolean checked;
    public Boolean visible;
    public Boolean expanded;
    public Boolean enabled;
    public List<String> values;
    /**
     * Final, so each constructor path assigns it exactly once.
     */
    public final FilterAdapter.FilterType type;

    /**
     * Used only by the static factories, which set the remaining fields themselves.
     */
    private FilterItem(FilterAdapter.FilterType type) {
        this.type = type;
    }

    /**
     * Builds a HEADER; title and every Boolean flag stay null.
     */
    public FilterItem(int position) {
        this.position = position;

        type = FilterAdapter.FilterType.HEADER;
    }

    /**
     * Plain ROW: visible, not checked, not expanded.
     */
    public FilterItem(String title, String subtitle, Boolean enabled, int position) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.position = position;

        visible = true;
        checked = expanded = false;

        type = FilterAdapter.FilterType.ROW;
    }

    /**
     * BUTTON holding a callback; it starts hidden and has no title.
     */
    public FilterItem(Action0 action, int position) {
        this.action = action;
        this.position = position;

        visible = checked = expanded = false;

        type = FilterAdapter.FilterType.BUTTON;
    }

    /**
     * checked also picks the kind: true gives SWITCH, false gives ROW. position stays 0 here and
     * hint carries the extra text.
     */
    public FilterItem(String title, String subtitle, Boolean enabled, boolean checked, String hint) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.hint = hint;

        visible = true;
        this.checked = checked;
        expanded = false;

        type = checked ? FilterAdapter.FilterType.SWITCH : FilterAdapter.FilterType.ROW;
    }

    /**
     * Same as the hint variant, but with a position and no hint.
     */
    public FilterItem(String title, String subtitle, Boolean enabled, boolean checked, int position) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.position = position;

        visible = true;
        this.checked = checked;
        expanded = false;

        type = checked ? FilterAdapter.FilterType.SWITCH : FilterAdapter.FilterType.ROW;
    }

    /**
     * Sort row: hidden and never checked, with descending giving the direction.
     */
    public FilterItem(String title, boolean descending, Boolean enabled, int position) {
        this.title = title;
        this.descending = descending;
        this.enabled = enabled;
        this.position = position;

        type = FilterAdapter.FilterType.ROW;

        visible = checked = expanded = false;
    }

    // sliders

    public static FilterItem sliderItem(String title, int position) {
        // SLIDER, visible, with enabled left null.
        FilterItem item = new FilterItem(FilterAdapter.FilterType.SLIDER);
        item.title = title;
        item.position = position;

        item.visible = true;
        item.expanded = item.checked = false;

        return item;
    }

    // rows with values

    public static FilterItem rowItem(String title, List<String> values, Boolean enabled, int position) {
        // ROW that starts expanded and stores the given list reference as is.
        FilterItem item = new FilterItem(FilterAdapter.FilterType.ROW);
        item.title = title;
        item.values = values;
        item.enabled = enabled;
        item.position = position;

        item.visible = true;
        item.checked = false;
        item.expanded = true;

        return item;
    }

    // equality

    // like equals(), but also compares subtitle, values and enabled
    public boolean isSameAs(Object o) {
        // Same checks as equals plus subtitle, values and enabled, so isSameAs true implies equals
        // true; two rows differing only in enabled are equal but not the same.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilterItem that = (FilterItem) o;

        if (position != that.position) return false;
        if (descending != that.descending) return false;
        if (visible != null ? !visible.equals(that.visible) : that.visible != null) return false;
        if (checked != null ? !checked.equals(that.checked) : that.checked != null) return false;
        if (expanded != null ? !expanded.equals(that.expanded) : that.expanded != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (hint != null ? !hint.equals(that.hint) : that.hint != null) return false;
        if (type != that.type) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null) return false;
        if (values != null ? !values.equals(that.values) : that.values != null) return false;
        return enabled != null ? enabled.equals(that.enabled) : that.enabled == null;
    }

    /**
     * Ignores subtitle, values, enabled and action, and requires the exact same class.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilterItem that = (FilterItem) o;

        if (position != that.position) return false;
        if (descending != that.descending) return false;
        if (visible != null ? !visible.equals(that.visible) : that.visible != null) return false;
        if (checked != null ? !checked.equals(that.checked) : that.checked != null) return false;
        if (expanded != null ? !expanded.equals(that.expanded) : that.expanded != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (hint != null ? !hint.equals(that.hint) : that.hint != null) return false;
        return type == that.type;
    }

    @Override public int hashCode() {
        // Hashes exactly the fields equals compares, so equal items get equal hashes; each step is
        // 31 * result plus the field's hash, with null counting as 0.
        int result = visible != null ? visible.hashCode() : 0;
        result = 31 * result + (checked != null ? checked.hashCode() : 0);
        result = 31 * result + (expanded != null ? expanded.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + (descending ? 1 : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
