/*
 * Shows a two-column grid of fixed English-language news entries and opens the tapped entry's
 * address in NewsChannelBrowserActivity. onCreateView inflates the shared dashboard layout, and
 * onViewCreated wires up the RecyclerView, the adapter and the click listener. loadEnglishChannels
 * fills the list the first time the page both has a view and is visible to the user. Two paths can
 * start that load, onViewCreated and setUserVisibleHint, and the loaded flag keeps them from
 * filling the list twice. The items list belongs to the fragment, so it outlives any single view
 * of the page.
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

public class NewsChannelEnglishFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Only loadEnglishChannels adds to this list, appending and then notifying the adapter.
     * Because the field outlives the view, the adapter built for a recreated view is handed the
     * list already filled.
     */
    private List<GridItem> items = new ArrayList<>();
    private GridAdapter adapter;
    /**
     * Set right after the first load and never cleared, so the 13 entries are appended at most
     * once per fragment instance. Without it, both load paths could run and every entry would
     * appear twice.
     */
    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newschannel_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Two spans give two columns, so the 13 entries fill 7 rows, and the last row holds a
        // single cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The RecyclerView's own size does not depend on its contents, so the refresh after
        // loading rebinds cells without remeasuring the view itself.
        recyclerView.setHasFixedSize(true);

        adapter = new GridAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new GridAdapter.GridClickListener() {
            @Override
            public void onGridClick(int pos, View view) {
                // Ignores a click reported at position -1 or arriving while the list is still
                // empty. URL and NewsName come from the tapped entry, and NewsType is always
                // English on this page.
                if (items.size() > 0 && pos != -1) {
                    GridItem gridItem = items.get(pos);
                    Intent newsActivity = new Intent(getActivity(), NewsChannelBrowserActivity.class);
                    newsActivity.putExtra("URL", gridItem.getUrl());
                    newsActivity.putExtra("NewsType", "English");
                    newsActivity.putExtra("NewsName", gridItem.getName());
                    startActivity(newsActivity);
                }
            }
        });

        // The pager's current page gets its visible hint before its view exists.
        if (getUserVisibleHint() && !loaded) {
            loadEnglishChannels();
            loaded = true;
        }
    }

    // Fills the list the first time the tab becomes visible.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is attached. A hint that arrives before then does
        // nothing here and leaves loaded false, so onViewCreated or a later visible hint still loads
        // the list.
        if (this.isVisible() && isVisibleToUser) {
            if (!loaded) {
                loadEnglishChannels();
                loaded = true;
            }
        }
    }

    /**
     * Appends the entries in display order, so grid position p is items.get(p) in the click
     * handler, and then issues one full refresh. It dereferences adapter, which is safe from both
     * callers because each runs only once the view, and so the adapter, exists.
     */
    private void loadEnglishChannels() {
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/Times_of_India.png", "Times of India", "http://timesofindia.indiatimes.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/the_telegraph.png", "The Telegraph", "https://www.telegraphindia.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/the_hindu.png", "The Hindu", "http://www.thehindu.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/Indian_express.png", "Indian Express", "http://indianexpress.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/hindustan_times.png", "Hindustan times", "http://www.hindustantimes.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/economi_times.png", "Economic Times", "http://economictimes.indiatimes.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/DNA.png", "DNA", "http://www.dnaindia.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/business_standard.png", "Business Standard", "http://www.business-standard.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/zee_news.png", "Zee News", "http://zeenews.india.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/google_news.png", "Google News", "https://news.google.co.in/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/News_crab.png", "News Crab", "https://www.newscrab.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/NBCUniversal_News_Group_Logo.png", "NBC News", "http://www.nbcnews.com/"));
        items.add(new GridItem("http://newsicons.example/uploads/NewsIcon/img_inditoday.png", "India Today", "http://indiatoday.intoday.in/"));

        // A single refresh after all the appends. The adapter holds the list passed to it in
        // onViewCreated, and this call tells it the contents have changed.
        adapter.notifyDataSetChanged();
    }

}
