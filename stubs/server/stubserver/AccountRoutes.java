package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

/**
 * The server's way in: app config, login by email, states and cities, sign-up.
 */
class AccountRoutes {

    static void register(final StubServer server) {
        // getUserConfig("home", userId): a blocked member is refused
        server.route("home", null, new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                JsonObject member = server.find("members", "userId", StubServer.text(form, "user_id"));
                if (member != null && member.has("blocked") && member.get("blocked").getAsString().equals("1")) {
                    return StubServer.fail("1", "Your account has been blocked. Please contact the community office.");
                }
                JsonObject config = server.data.getAsJsonObject("config");
                Map<String, Object> reply = StubServer.ok();
                reply.put("updateStatus", config.get("updateStatus").getAsString());
                reply.put("appVersion", config.get("appVersion").getAsString());
                reply.put("message", config.get("message").getAsString());
                return reply;
            }
        });

        // CheckEmailLogin("login", "login", email): a known member logs in, an unknown email signs up
        server.route("login", "login", new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                String email = StubServer.text(form, "email");
                if (!email.contains("@")) {
                    return StubServer.fail("1", "Please sign in with a valid email.");
                }
                JsonObject member = server.find("members", "email", email);
                Map<String, Object> reply = StubServer.ok();
                if (member == null) {
                    reply.put("action", "signup");
                } else if (member.has("blocked") && member.get("blocked").getAsString().equals("1")) {
                    return StubServer.fail("1", "Your account has been blocked. Please contact the community office.");
                } else {
                    reply.put("action", "login");
                    reply.put("userList", Arrays.asList(member));
                }
                return reply;
            }
        });

        // getStateCategoryData("category")
        server.route("category", null, new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                return StubServer.ok("stateList", server.list("states"));
            }
        });

        // PostGetnCity("city", "list", stateId)
        server.route("city", "list", new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                JsonArray cities = new JsonArray();
                for (JsonElement city : server.list("cities")) {
                    if (city.getAsJsonObject().get("stateId").getAsString().equals(StubServer.text(form, "state_id"))) {
                        cities.add(city);
                    }
                }
                if (cities.size() == 0) {
                    return StubServer.fail("1", "No cities found for this state.");
                }
                return StubServer.ok("cities", cities);
            }
        });

        // SendSignUpData("signup", "register", ...): stores a new member
        server.route("signup", "register", new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                String email = StubServer.text(form, "email");
                JsonObject city = server.find("cities", "id", StubServer.text(form, "city_id"));
                if (!email.contains("@") || StubServer.text(form, "name").isEmpty()
                        || StubServer.text(form, "phone").isEmpty()) {
                    return StubServer.fail("1", "Name, mobile and email are required.");
                }
                if (city == null || !city.get("stateId").getAsString().equals(StubServer.text(form, "state_id"))) {
                    return StubServer.fail("1", "Select your current state and city.");
                }
                if (server.find("members", "email", email) != null) {
                    return StubServer.fail("1", "This email is already registered.");
                }
                JsonObject member = new JsonObject();
                member.addProperty("userId", String.valueOf(server.nextId("members", "userId")));
                member.addProperty("name", StubServer.text(form, "name"));
                member.addProperty("email", email);
                member.addProperty("phone", StubServer.text(form, "phone"));
                member.addProperty("displayMobile", "yes");
                member.addProperty("image", StubServer.text(form, "image"));
                member.addProperty("address", StubServer.text(form, "address"));
                member.addProperty("occupation", StubServer.text(form, "occupation"));
                member.addProperty("cityId", city.get("id").getAsString());
                member.addProperty("city", city.get("name").getAsString());
                member.addProperty("stateId", city.get("stateId").getAsString());
                member.addProperty("state", server.find("states", "id", city.get("stateId").getAsString())
                        .get("name").getAsString());
                for (String field : new String[]{"businessImage", "businessTitle", "businessArea", "gender",
                        "birthDate", "bloodGroup", "education", "donation", "businessDesc"}) {
                    member.addProperty(field, "");
                }
                member.addProperty("type", "User");
                server.list("members").add(member);
                Map<String, Object> reply = StubServer.ok();
                reply.put("message", "Registered successfully.");
                reply.put("nextScreen", "home");
                reply.put("userList", Arrays.asList(member));
                return reply;
            }
        });
    }
}
