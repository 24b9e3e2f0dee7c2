/*
 * Shows a two-column grid of 16 fixed Gujarati-language news entries and opens the tapped entry in
 * NewsChannelBrowserActivity. onCreateView inflates the shared dashboard layout. onViewCreated
 * then builds the grid, attaches the adapter and click listener, and fills the list if it is
 * empty. The list is filled as soon as the view is first created, whether or not the page is on
 * screen. The items list is held by the fragment, so a rebuilt view reuses the entries already
 * loaded.
 */
package fragment.newschannel;

import app.GridAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import model.GridItem;

import java.util.ArrayList;
import java.util.List;

import welreno.sanganiparivar.android.NewsChannelBrowserActivity;
import welreno.sanganiparivar.android.R;

public class NewsChannelGujaratiFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Only loadGujaratiChannels adds to this list. onViewCreated checks whether it is empty, so
     * clearing it would make the next view creation append all 16 entries again.
     */
    private List<GridItem> items = new ArrayList<>();
    private GridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newschannel_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Two spans give two columns, so the 16 entries fill exactly 8 rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The RecyclerView's own size does not depend on its contents, so the refresh after
        // loading rebinds cells without remeasuring the view itself.
        recyclerView.setHasFixedSize(true);

        // A new adapter is built for each view, but it is given the fragment's existing list. That
        // is what lets a rebuilt view skip the load guarded below.
        adapter = new GridAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new GridAdapter.GridClickListener() {
            @Override
            public void onGridClick(int pos, View view) {
                // Ignores a click reported at position -1 or arriving while the list is empty. URL
                // and NewsName come from the tapped entry, and NewsType is always Gujarati on this
                // page.
                if (items.size() > 0 && pos != -1) {
                    GridItem gridItem = items.get(pos);
                    Intent newsActivity = new Intent(getActivity(), NewsChannelBrowserActivity.class);
                    newsActivity.putExtra("URL", gridItem.getUrl());
                    newsActivity.putExtra("NewsType", "Gujarati");
                    newsActivity.putExtra("NewsName", gridItem.getName());
                    startActivity(newsActivity);
                }
            }
        });

        // Must run after the adapter is created and set, because the load ends by notifying it.
        // Each call appends all 16 entries, so the list kept when the pager recreates the view is
        // not loaded again.
        if (items.isEmpty()) {
            loadGujaratiChannels();
        }
    }

    /**
     * Appends the entries in display order, so grid position p maps to items.get(p) in the click
     * handler. It ends with one full refresh of the adapter, so it must not run before adapter is
     * assigned.
     */
    private void loadGujaratiChannels() {
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/divya_bhaskar.png", "DivyaBhaskar", "https://m.divyabhaskar.co.in/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/sandesh_news.png", "Sandesh News", "http://sandesh.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/gujarat_samachar.png", "Gujarat Samachar", "http://m.gujaratsamachar.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/abp_asmita.png", "ABP Asmita", "http://abpasmita.abplive.in/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/mumbai_samachar.png", "Mumbai Samachar", "http://m.bombaysamachar.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/navgujarat_samay.png", "Navgujarat Samay", "http://navgujaratsamay.indiatimes.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/phulchhab.png", "Phulchhab", "http://phulchhab.janmabhoominewspapers.com/news_home.aspx"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/jai_hind.png", "Jai Hind", "http://jaihinddaily.in/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/mid_day.png", "Mid Day", "http://www.gujaratimidday.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/nobat_news.png", "Nobat News", "http://www.nobat.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/sambhav_news.png", "Sambhav News", "http://sambhaavnews.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/sanj_samachar.png", "Sanj Samachar", "http://sanjsamachar.in/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/saurashtra_kranti.png", "Saurashtra Kranti", "http://saurashtrakranti.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/akila_news.png", "Akila News", "http://www.akilanews.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/chitralekha.png", "Chitralekha", "http://m.chitralekha.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/news18_guj.png", "News18", "http://gujarati.news18.com/"));

        adapter.notifyDataSetChanged();
    }

}
