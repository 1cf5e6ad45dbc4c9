/*
 * Shows one store package's title and its image names in a grid, and starts the package's
 * background download when the button is tapped.
 */
package dauroi.photoeditor.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvoro.fix.R;

import app.ui.adapters.ImageNameAdapter;
import dauroi.photoeditor.api.response.StoreItem;

/**
 * A store package of the "storeItem" extra: its title and images, and a button that downloads it
 * unless it is already downloaded.
 */
public class StoreItemDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity_store_item_detail);
        StoreItem item = (StoreItem) getIntent().getSerializableExtra("storeItem");
        ((TextView) findViewById(R.id.storeTitle)).setText(item.getTitle());
        ((GridView) findViewById(R.id.gridView)).setAdapter(new ImageNameAdapter(this, item.getFiles()));
        Button download = findViewById(R.id.storeDownload);
        // Status 1 marks a downloaded package, so its button starts disabled; free and paid
        // packages can be downloaded.
        download.setEnabled(item.getStatus() != 1);
        download.setOnClickListener(v -> {
            item.download();
            // Disabling right after the tap keeps a second tap from starting another download, and
            // the button stays off whether the download succeeds or fails.
            download.setEnabled(false);
        });
    }
}
