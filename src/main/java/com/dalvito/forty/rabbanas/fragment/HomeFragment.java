/*
 * Home screen page that lays out a list of HomeItemObject tiles in a grid and opens the matching
 * section screen when a tile is tapped. newInstance stores the list in a field and in the
 * arguments, and setupData reads it back. setupViewState attaches a HomeAdapter, a spacing
 * decoration and a grid layout to the RecyclerView, and the adapter calls back into onItemClick.
 */
package com.dalvito.forty.rabbanas.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.activities.HadithCommonHomeActivity;
import com.dalvito.forty.rabbanas.activities.KalmaHomeActivity;
import com.dalvito.forty.rabbanas.activities.KursiHomeActivity;
import com.dalvito.forty.rabbanas.activities.MasnoonDuaHomeActivity;
import com.dalvito.forty.rabbanas.activities.PillarsHomeActivity;
import com.dalvito.forty.rabbanas.activities.QulHomeActivity;
import com.dalvito.forty.rabbanas.activities.QunootHomeActivity;
import com.dalvito.forty.rabbanas.activities.RabbanaHomeActivity;
import com.dalvito.forty.rabbanas.adapter.HomeAdapter;
import com.dalvito.forty.rabbanas.base.LayoutFragment;
import com.dalvito.forty.rabbanas.entity.HomeItemObject;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends LayoutFragment implements HomeAdapter.HomeClickListener {

    private RecyclerView recyclerView;

    private List<HomeItemObject> items;

    public static HomeFragment newInstance(List<HomeItemObject> items) {
        HomeFragment fragment = new HomeFragment();
        fragment.items = items;
        // Also kept in the arguments, which the system hands back when it recreates the page.
        Bundle args = new Bundle();
        // The list is wrapped in a new ArrayList because putSerializable needs a Serializable,
        // which ArrayList is and the List type is not.
        args.putSerializable("items", new ArrayList<>(items));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_home_item;
    }

    @Override
    protected void setupData(Bundle savedInstanceState) {
        // Reads the list back from the arguments; the cast relies on newInstance having stored a
        // list of HomeItemObject under "items".
        items = (List<HomeItemObject>) getArguments().getSerializable("items");
    }

    @Override
    protected void setupViewState() {
        // isTablet comes from LayoutFragment: tablets get three columns and phones two. For
        // example, nine tiles fill three rows on a tablet and five rows on a phone, with one tile
        // in the last row.
        int spanCount = isTablet ? 3 : 2;
        GridLayoutManager grid = new GridLayoutManager(activityHost, spanCount, RecyclerView.VERTICAL, false);

        HomeAdapter adapter = new HomeAdapter(items, this);
        recyclerView.setAdapter(adapter);

        int spacing = activityHost.getResources().getDimensionPixelSize(R.dimen.margin_twenty);
        // The decoration gets the same spanCount as the grid, so its spacing matches the number of
        // columns; the spacing is the margin_twenty dimension in pixels.
        recyclerView.addItemDecoration(new SpacingItemDecoration(spanCount, spacing, true));

        recyclerView.setLayoutManager(grid);
    }

    @Override
    public void onItemClick(HomeItemObject item) {
        Intent intent;
        // The tag decides the target screen, and a tag not listed here hits default and returns
        // before any activity starts.
        switch (item.getTag()) {
            case "AyatulKursi":
                intent = new Intent(activityHost, KursiHomeActivity.class);
                break;
            case "FortyRabbanas":
                intent = new Intent(activityHost, RabbanaHomeActivity.class);
                break;
            case "DuaQunoot":
                intent = new Intent(activityHost, QunootHomeActivity.class);
                break;
            case "HadithQudsi":
                // The three hadith tiles open the same activity and differ only in the source type
                // (1, 2 or 3) stored in AppData before launch.
                AppData.setSourceType(1);
                intent = new Intent(activityHost, HadithCommonHomeActivity.class);
                break;
            case "HadithNawawi":
                AppData.setSourceType(2);
                intent = new Intent(activityHost, HadithCommonHomeActivity.class);
                break;
            case "HadithParents":
                AppData.setSourceType(3);
                intent = new Intent(activityHost, HadithCommonHomeActivity.class);
                break;
            case "FivePillars":
                intent = new Intent(activityHost, PillarsHomeActivity.class);
                break;
            case "SixKalmas":
                intent = new Intent(activityHost, KalmaHomeActivity.class);
                break;
            case "FourQul":
                intent = new Intent(activityHost, QulHomeActivity.class);
                break;
            case "MasnoonDuas":
                intent = new Intent(activityHost, MasnoonDuaHomeActivity.class);
                break;
            default:
                return;
        }
        // Reached only when a case has set intent, so every activity started here is one of the
        // section screens above.
        activityHost.startActivity(intent);
    }
}
