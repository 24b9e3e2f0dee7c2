package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fragment.HomePageDashBoard;
import model.FeedItem;

public class HomePageDashBoardTest extends WithServer {
    private MainActivity main;
    private HomePageDashBoard home;
    private RecyclerView list;

    /** MainActivity as the member, its first page loaded. */
    private void openHome(String member) throws Exception {
        storeMember(member);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomePageDashBoard) {
                home = (HomePageDashBoard) page;
            }
        }
        list = (RecyclerView) home.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
    }

    private View view(int id) {
        return home.getView().findViewById(id);
    }

    private View row(int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int position, int id) throws Exception {
        row(position).findViewById(id).performClick();
    }

    private FeedItem item(int position) {
        return (FeedItem) nextOrItem(position);
    }

    private Object nextOrItem(int position) {
        return ((app.FeedAdapter) list.getAdapter()) == null ? null : itemsField().get(position);
    }

    @SuppressWarnings("unchecked")
    private java.util.List<FeedItem> itemsField() {
        try {
            Field field = HomePageDashBoard.class.getDeclaredField("feedItems");
            field.setAccessible(true);
            return (java.util.List<FeedItem>) field.get(home);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Scrolls to the end, which asks for the next page; waits for its reply. */
    private void scrollToEnd() throws Exception {
        waitFor(() -> !list.canScrollVertically(1) || list.scrollBy(0, 100000) == null);
    }

    private void pull() throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.swiperefresh);
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(swipe)).onRefresh();
    }

    private static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private JsonObject post(String id, String type) {
        for (com.google.gson.JsonElement post : server.list("feed")) {
            if (post.getAsJsonObject().get("id").getAsString().equals(id)
                    && post.getAsJsonObject().get("type").getAsString().equals(type)) {
                return post.getAsJsonObject();
            }
        }
        return null;
    }
}
