package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.model.Itemizable;
import edu.garvenex.sporttrack.model.Sport;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sports to choose from. A tap returns the chosen Sport to the caller as the extra
 * "SELECTED_SPORT" with result code 1.
 */
public class SportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sport_activity);

        renderToolbar(true, R.string.sport_title);

        displaySports();
    }

    /**
     * Builds one Sport per entry of R.array.sports. Ids are 1-based positions, and each sport
     * takes the icon at the same position in Sport.ICONS.
     */
    private void displaySports() {
        String[] sports = getResources().getStringArray(R.array.sports);
        List<Itemizable> items = new ArrayList<>();
        for (int i = 0; i < sports.length; i++) {
            Sport sport = new Sport();
            sport.setId(i + 1);
            sport.setName(sports[i]);
            sport.setIcon(Sport.ICONS[i]);
            items.add(sport);
        }

        RecyclerView recyclerView = findViewById(R.id.sportsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerAdapter(this, R.layout.row_images, items, this, true));
    }

    @Override
    public void onItemSelect(Itemizable item) {
        Intent intent = new Intent();
        // The cast holds because displaySports only adds Sport items.
        intent.putExtra("SELECTED_SPORT", (Sport) item);
        // Result code 1 tells the caller a sport was chosen.
        setResult(Utils.RESULT_OK, intent);
        finish();
    }
}
