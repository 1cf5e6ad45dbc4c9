// Stand-in for an unidentified Google Sheets list-feed library (not served): the list-feed
// request of one worksheet of a spreadsheet.
package sheets.feed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SheetsApi {
    @GET("feeds/list/{key}/{sheet}/public/values")
    Call<SheetFeed> getFeed(@Path("key") String key, @Path("sheet") int sheet, @Query("alt") String alt);

    /** The spreadsheet key; an empty one means the key set in the "sheets.key" setting. */
    static String key(String key) {
        return key.isEmpty() ? System.getProperty("sheets.key", "default") : key;
    }
}
