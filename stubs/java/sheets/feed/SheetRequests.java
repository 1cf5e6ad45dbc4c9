// Stand-in for an unidentified Google Sheets list-feed library (not served): the client for a row
// type, against the sheets service set in the "sheets.base.url" setting.
package sheets.feed;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SheetRequests {
    public static Retrofit forEntry(SheetRow row) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("sheets.base.url", "http://localhost:8089/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
