/*
 * Gson-mapped notification body carrying a title and text, both plain strings.
 */
package app.dto2;

import com.google.gson.annotations.SerializedName;

public class NotificationContentDto {

    @SerializedName("title")
    public String title;

    @SerializedName("text")
    public String text;
}
