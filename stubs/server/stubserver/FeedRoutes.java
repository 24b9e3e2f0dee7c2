package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The home feed ("feed" in data.json, newest first): pages filtered by author (Admin/User), state
 * and city; likes toggled and views counted per member; comments appended; likers; new posts.
 * Members' posts have type "news" and their author's member id in "contact"; the other types
 * (videos, suvichar, announcement, company_profile, first_img) come from the community office.
 * Admins may write posts.
 */
class FeedRoutes {
    /** The picture of a member who has none: the app shows the name's first letter instead. */
    static final String NO_PHOTO = "http://feed.example/uploads/user_image/default.jpg";
    static final String[] PAGES = {"news", "videos", "suvichar", "announcement", "company_profile", "first_img"};

    static void register(final StubServer server) {
        // GetDashBoardFeed("dashboard_feed", userId, token, deviceId, filter, cityId, stateId, pageNo);
        // GetDashBoardTwoFeed("tab2", userId, cityId, stateId, filter, pageNo): the trending posts
        StubServer.Route feed = new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                String userId = StubServer.text(form, "user_id");
                JsonObject member = server.find("members", "userId", userId);
                if (member == null) {
                    return StubServer.fail("2", "Your account was not found. Please log in again.");
                }
                String filter = StubServer.text(form, "filter");
                String cityId = StubServer.text(form, "city_id");
                String stateId = StubServer.text(form, "state_id");
                JsonArray matching = new JsonArray();
                for (JsonElement element : server.list("feed")) {
                    JsonObject post = element.getAsJsonObject();
                    JsonObject author = author(server, post);
                    String by = author == null ? "Admin" : author.get("type").getAsString();
                    boolean listed = !form.get("page").equals("tab2") || string(post, "trending").equals("Yes");
                    if (listed && (filter.isEmpty() || filter.equalsIgnoreCase(by))
                            && (cityId.isEmpty() ? stateId.isEmpty() || author != null
                                    && stateId.equals(author.get("stateId").getAsString())
                                : author != null && cityId.equals(author.get("cityId").getAsString()))) {
                        matching.add(post);
                    }
                }
                String pageNo = StubServer.text(form, "page_no");
                JsonArray page = StubServer.page(matching, pageNo);
                if (page.size() == 0) {
                    return StubServer.fail("1", StubServer.parseInt(pageNo) == 0 ? "No posts found." : "No more posts.");
                }
                List<Map<String, String>> feeds = new ArrayList<>();
                for (JsonElement post : page) {
                    feeds.add(row(server, post.getAsJsonObject(), userId));
                }
                Map<String, Object> reply = StubServer.ok();
                reply.put("canAddPost", string(member, "type").equals("Admin") ? "Yes" : "No");
                reply.put("postCount", String.valueOf(server.list("feed").size()));
                reply.put("feeds", feeds);
                reply.put("message", "No posts found.");
                return reply;
            }
        };
        server.route("dashboard_feed", null, feed);
        server.route("tab2", null, feed);

        for (final String pageType : PAGES) {
            // SendLikeData(page, "likes", userId, itemId): toggles the member's like
            server.route(pageType, "likes", new ItemRoute(server, pageType) {
                @Override
                Map<String, Object> handle(JsonObject item, String userId) {
                    JsonArray likes = item.getAsJsonArray("likes");
                    boolean liked = likes.remove(new JsonPrimitive(userId));
                    if (!liked) {
                        likes.add(new JsonPrimitive(userId));
                    }
                    Map<String, Object> reply = StubServer.ok();
                    reply.put("likeCount", String.valueOf(likes.size()));
                    reply.put("myLike", liked ? "No" : "Yes");
                    return reply;
                }
            });

            // SendViewCount(page, "views", userId, itemId): counts each member once
            server.route(pageType, "views", new ItemRoute(server, pageType) {
                @Override
                Map<String, Object> handle(JsonObject item, String userId) {
                    JsonArray views = item.getAsJsonArray("views");
                    if (!views.contains(new JsonPrimitive(userId))) {
                        views.add(new JsonPrimitive(userId));
                    }
                    return StubServer.ok("viewCount", String.valueOf(views.size()));
                }
            });

            // SendCommentMsg(page, "comment", userId, itemId, comment): appends the comment
            server.route(pageType, "comment", new ItemRoute(server, pageType) {
                @Override
                Map<String, Object> handle(JsonObject item, String userId) {
                    if (text.isEmpty()) {
                        return StubServer.fail("1", "Please enter message first !");
                    }
                    JsonObject comment = new JsonObject();
                    comment.addProperty("userId", userId);
                    comment.addProperty("text", text);
                    comment.addProperty("time", new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date()));
                    item.getAsJsonArray("comments").add(comment);
                    return StubServer.ok("commentCount", String.valueOf(item.getAsJsonArray("comments").size()));
                }
            });

            // GetUserVideLikedList(page, "comment_list", userId, itemId, pageNo): newest first
            server.route(pageType, "comment_list", new ItemRoute(server, pageType) {
                @Override
                Map<String, Object> handle(JsonObject item, String userId) {
                    JsonArray comments = item.getAsJsonArray("comments");
                    JsonArray newestFirst = new JsonArray();
                    for (int i = comments.size() - 1; i >= 0; i--) {
                        JsonObject comment = comments.get(i).getAsJsonObject();
                        JsonObject writer = server.find("members", "userId", comment.get("userId").getAsString());
                        JsonObject record = new JsonObject();
                        record.addProperty("userId", writer.get("userId").getAsString());
                        record.addProperty("name", writer.get("name").getAsString());
                        record.addProperty("image", string(writer, "image"));
                        record.addProperty("text", comment.get("text").getAsString());
                        record.addProperty("time", comment.get("time").getAsString());
                        newestFirst.add(record);
                    }
                    return list(newestFirst, "comments", "comments");
                }
            });

            // GetUserVideLikedList(page, "likes_list", userId, itemId, pageNo): the members who liked it
            server.route(pageType, "likes_list", new ItemRoute(server, pageType) {
                @Override
                Map<String, Object> handle(JsonObject item, String userId) {
                    JsonArray members = new JsonArray();
                    for (JsonElement id : item.getAsJsonArray("likes")) {
                        members.add(MemberRoutes.entry(server.find("members", "userId", id.getAsString())));
                    }
                    return list(members, "members", "likes");
                }
            });
        }

        // AddNewPost("news", "post", userId, message): a member's text post, put at the top
        server.route("news", "post", new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                JsonObject member = server.find("members", "userId", StubServer.text(form, "user_id"));
                String message = StubServer.text(form, "message");
                if (member == null || !string(member, "type").equals("Admin")) {
                    return StubServer.fail("1", "You can not post in the feed.");
                }
                if (message.isEmpty()) {
                    return StubServer.fail("1", "Please write your post first.");
                }
                JsonObject post = new JsonObject();
                post.addProperty("id", String.valueOf(server.nextId("feed", "id")));
                post.addProperty("type", "news");
                post.addProperty("contact", member.get("userId").getAsString());
                post.addProperty("message", message);
                post.addProperty("mediaUrl", "");
                post.addProperty("date", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()));
                post.addProperty("active", "Yes");
                post.add("likes", new JsonArray());
                post.add("views", new JsonArray());
                post.add("comments", new JsonArray());
                JsonArray feed = server.list("feed");
                feed.add(post);
                for (int i = feed.size() - 1; i > 0; i--) {
                    feed.set(i, feed.get(i - 1));
                }
                feed.set(0, post);
                return StubServer.ok("message", "Your post is in the feed.");
            }
        });
    }

    /** A route on one feed item of the page type: unknown members and items are refused. */
    abstract static class ItemRoute implements StubServer.Route {
        final StubServer server;
        final String pageType;
        String pageNo, text;

        ItemRoute(StubServer server, String pageType) {
            this.server = server;
            this.pageType = pageType;
        }

        abstract Map<String, Object> handle(JsonObject item, String userId);

        @Override
        public Map<String, Object> handle(Map<String, String> form) {
            String itemId = StubServer.text(form, "item_id");
            for (JsonElement element : server.list("feed")) {
                JsonObject post = element.getAsJsonObject();
                if (post.get("id").getAsString().equals(itemId) && post.get("type").getAsString().equals(pageType)) {
                    String userId = StubServer.text(form, "user_id");
                    if (form.get("action").endsWith("_list")) {
                        pageNo = StubServer.text(form, "page_no");
                    } else if (server.find("members", "userId", userId) == null) {
                        return StubServer.fail("1", "Please log in again.");
                    }
                    text = StubServer.text(form, "comment");
                    return handle(post, userId);
                }
            }
            return StubServer.fail("1", "This post is no longer available.");
        }

        /** The page of the list under the key; past the end, a message instead. */
        Map<String, Object> list(JsonArray all, String key, String what) {
            return StubServer.paged(all, key, pageNo, "No " + what + " yet.", "No more " + what + ".");
        }
    }

    /** The post as the app reads it, with the counts and the asking member's likes, comments and views. */
    static Map<String, String> row(StubServer server, JsonObject post, String userId) {
        JsonObject author = author(server, post);
        JsonArray views = post.getAsJsonArray("views");
        boolean viewed = views.contains(new JsonPrimitive(userId));
        boolean commented = false;
        for (JsonElement comment : post.getAsJsonArray("comments")) {
            commented |= string(comment.getAsJsonObject(), "userId").equals(userId);
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (String key : new String[]{"id", "type", "message", "mediaUrl", "contact", "date", "active", "trending"}) {
            row.put(key, string(post, key));
        }
        row.put("name", author == null ? string(post, "name") : author.get("name").getAsString());
        row.put("city", author == null ? string(post, "city") : author.get("city").getAsString());
        row.put("profileImage", author == null ? string(post, "profileImage") : photo(author));
        row.put("likeCount", String.valueOf(post.getAsJsonArray("likes").size()));
        row.put("commentCount", String.valueOf(post.getAsJsonArray("comments").size()));
        row.put("myLike", post.getAsJsonArray("likes").contains(new JsonPrimitive(userId)) ? "Yes" : "No");
        row.put("myComment", commented ? "Yes" : "No");
        // views by others: a member who has seen it reads "you + N Views"
        row.put("viewCount", String.valueOf(views.size() - (viewed ? 1 : 0)));
        row.put("viewed", viewed ? "Yes" : "No");
        if (string(post, "type").equals("company_profile")) {
            // company rows: mobile line in likeCount, the long description in myComment
            row.put("likeCount", string(post, "mobile"));
            row.put("myComment", string(post, "description"));
        }
        return row;
    }

    /** The member who wrote a members' post, or null for the office's posts. */
    static JsonObject author(StubServer server, JsonObject post) {
        return string(post, "type").equals("news") ? server.find("members", "userId", string(post, "contact")) : null;
    }

    static String photo(JsonObject member) {
        return string(member, "image").isEmpty() ? NO_PHOTO : member.get("image").getAsString();
    }

    static String string(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }
}
