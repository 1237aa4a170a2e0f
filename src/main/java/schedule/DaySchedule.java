/*
 * Collects interval strings per weekday in a SparseArray and creates a day's list on its first
 * add. Additions keep their order, and duplicates are kept.
 */
package schedule;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The time intervals of each weekday, keyed by Calendar.DAY_OF_WEEK, as a time table shows them
 * ("09:00 – 13:00"). A day keeps one list, so repeated reads return the same list.
 */
public class DaySchedule {

    private final SparseArray<List<String>> intervals = new SparseArray<>();

    public void addInterval(int dayOfWeek, String interval) {
        List<String> day = intervals.get(dayOfWeek);
        // Only the first interval of a day creates its list; later intervals append to that same
        // list.
        if (day == null) {
            day = new ArrayList<>();
            intervals.put(dayOfWeek, day);
        }
        day.add(interval);
    }

    /**
     * The day's intervals, or null when it has none.
     */
    public List<String> getIntervals(int dayOfWeek) {
        // The live list is returned, so any change a caller makes to it shows in later reads.
        return intervals.get(dayOfWeek);
    }
}
