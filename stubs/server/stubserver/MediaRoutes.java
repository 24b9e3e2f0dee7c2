package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Media: video categories with their strips of videos, a category's videos, the image gallery and
 * the suvichar texts, all paged as the app pages them ("page_no" from 0).
 */
class MediaRoutes {

    static void register(final StubServer server) {
        // GetVideoCategory("video_data", pageNo): each category with the strip of its first videos
        server.route("video_data", null, new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                JsonArray categories = new JsonArray();
                for (JsonElement element : server.list("videoCategories")) {
                    String id = element.getAsJsonObject().get("id").getAsString();
                    JsonObject category = new JsonObject();
                    category.addProperty("id", id);
                    category.add("name", element.getAsJsonObject().get("name"));
                    category.add("videos", StubServer.page(videosOf(server, id), "0"));
                    categories.add(category);
                }
                return StubServer.paged(categories, "categories", StubServer.text(form, "page_no"), "No videos yet.",
                        "No more to show.");
            }
        });

        // GetVideoListNew("videos_new", "list", userId, categoryId, pageNo)
        server.route("videos_new", "list", new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                String categoryId = StubServer.text(form, "category_id");
                if (server.find("videoCategories", "id", categoryId) == null) {
                    return StubServer.fail("1", "This video category does not exist.");
                }
                return StubServer.paged(videosOf(server, categoryId), "records", StubServer.text(form, "page_no"),
                        "No videos in this category yet.", "No more to show.");
            }
        });

        // GetImages("images", userId, pageNo): a page fills the grid of three a row, so that it scrolls
        server.route("images", null, new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                return StubServer.paged(server.list("images"), "images", StubServer.text(form, "page_no"),
                        "No images yet.", "No more to show.", 30);
            }
        });

        // GetSuvicharst("suvichar", userId, pageNo)
        server.route("suvichar", null, new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                return StubServer.paged(server.list("suvichar"), "suvicharList", StubServer.text(form, "page_no"),
                        "No suvichar yet.", "No more to show.");
            }
        });
    }

    /** The category's videos, in the data's order. */
    private static JsonArray videosOf(StubServer server, String categoryId) {
        JsonArray videos = new JsonArray();
        for (JsonElement video : server.list("videos")) {
            if (video.getAsJsonObject().get("categoryId").getAsString().equals(categoryId)) {
                videos.add(video);
            }
        }
        return videos;
    }
}
