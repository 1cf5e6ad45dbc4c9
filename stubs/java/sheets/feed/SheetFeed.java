// Stand-in for an unidentified Google Sheets list-feed library (not served): the list feed as the
// JSON form of the sheets service returns it, with each cell's text under "$t".
package sheets.feed;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class SheetFeed {
    @SerializedName("feed")
    public Feed feed;

    public static class Feed {
        @SerializedName("entry")
        public JsonArray entry;
    }

    public static class Cell {
        @SerializedName("$t")
        public String text;

        @Override
        public String toString() {
            return text;
        }
    }
}
