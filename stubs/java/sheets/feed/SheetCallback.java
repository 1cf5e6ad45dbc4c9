// Stand-in for an unidentified Google Sheets list-feed library (not served): runs a list-feed
// request and reads its rows as the given type; a failure goes to the listener.
package sheets.feed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SheetCallback<T extends List<?>> {
    public interface FailListener {
        void onFail(String message);
    }

    private final TypeToken<T> type;
    private final SheetRow row;

    public SheetCallback(TypeToken<T> type, SheetRow row) {
        this.type = type;
        this.row = row;
    }

    public void enqueue(Call<SheetFeed> call, FailListener listener) {
        call.enqueue(new Callback<SheetFeed>() {
            @Override
            public void onResponse(Call<SheetFeed> call, Response<SheetFeed> response) {
                SheetFeed feed = response.body();
                if (!response.isSuccessful() || feed == null || feed.feed == null || feed.feed.entry == null) {
                    listener.onFail("response.code " + response.code());
                    return;
                }
                T rows = new Gson().fromJson(feed.feed.entry, type.getType());
                android.util.Log.d("Sheets", row.describe() + rows);
            }

            @Override
            public void onFailure(Call<SheetFeed> call, Throwable t) {
                listener.onFail(t.getMessage());
            }
        });
    }
}
