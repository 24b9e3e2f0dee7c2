package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The members: the directory (paged, by city or by a keyword), a member's details, the phone book
 * numbers that belong to members, and the update of one's own profile.
 */
class MemberRoutes {

    /** The detail fields that the reply carries. */
    private static final String[] DETAIL = {"userId", "name", "image", "businessImage", "type", "occupation",
            "displayMobile", "phone", "email", "birthDate", "gender", "education", "bloodGroup", "address",
            "city", "state", "businessTitle", "businessDesc", "businessArea", "donation"};

    static void register(final StubServer server) {
        // GetMemberAPIlist("member", "list", userId, cityId, keyword, pageNo): a keyword matches a
        // name or a city among all members; without one, the members of the given city are listed
        server.route("member", "list", new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                String keyword = StubServer.text(form, "keyword").toLowerCase();
                String cityId = StubServer.text(form, "city_id");
                JsonArray matches = new JsonArray();
                for (JsonElement element : server.list("members")) {
                    JsonObject member = element.getAsJsonObject();
                    if (keyword.isEmpty() ? cityId.isEmpty() || cityId.equals(value(member, "cityId"))
                            : value(member, "name").toLowerCase().contains(keyword)
                            || value(member, "city").toLowerCase().contains(keyword)) {
                        matches.add(entry(member));
                    }
                }
                if (matches.size() == 0) {
                    return StubServer.fail("1", keyword.isEmpty() ? "No members registered in your city yet."
                            : "No member found for \"" + keyword + "\".");
                }
                Map<String, Object> reply = StubServer.paged(matches, "members", StubServer.text(form, "page_no"),
                        "No more members.", "No more members.");
                if (reply.get("status").equals("0")) {
                    reply.put("total", String.valueOf(matches.size()));
                }
                return reply;
            }
        });

        // GetUserDetails("member", "detail", memberId)
        server.route("member", "detail", new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                JsonObject member = server.find("members", "userId", StubServer.text(form, "member_id"));
                if (member == null) {
                    return StubServer.fail("1", "Member not found.");
                }
                Map<String, String> item = new HashMap<>();
                for (int i = 0; i < DETAIL.length; i++) {
                    item.put(DETAIL[i], value(member, DETAIL[i]));
                }
                return StubServer.ok("memberDetails", Arrays.asList(item));
            }
        });

        // GetKnownMembers("member", "contacts", userId, phones): the other members whose mobile is
        // among the comma-separated numbers (compared on their last ten digits)
        server.route("member", "contacts", new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                Set<String> phones = new HashSet<>();
                for (String phone : StubServer.text(form, "phones").split(",")) {
                    phones.add(lastDigits(phone));
                }
                phones.remove("");
                JsonArray known = new JsonArray();
                for (JsonElement element : server.list("members")) {
                    JsonObject member = element.getAsJsonObject();
                    if (phones.contains(lastDigits(value(member, "phone")))
                            && !value(member, "userId").equals(StubServer.text(form, "user_id"))) {
                        known.add(entry(member));
                    }
                }
                if (known.size() == 0) {
                    return StubServer.fail("1", "None of your contacts is a member yet.");
                }
                return StubServer.ok("members", known);
            }
        });

        // UpdateProfile("member", "update", userId, ...): changes the member's record
        server.route("member", "update", new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                JsonObject member = server.find("members", "userId", StubServer.text(form, "user_id"));
                if (member == null) {
                    return StubServer.fail("1", "Member not found.");
                }
                if (StubServer.text(form, "name").isEmpty() || StubServer.text(form, "phone").isEmpty()) {
                    return StubServer.fail("1", "Name and mobile are required.");
                }
                JsonObject city = server.find("cities", "id", StubServer.text(form, "city_id"));
                if (city == null || !city.get("stateId").getAsString().equals(StubServer.text(form, "state_id"))) {
                    return StubServer.fail("1", "Select your current state and city.");
                }
                String[][] fields = {{"name", "name"}, {"phone", "phone"}, {"address", "address"},
                        {"blood_group", "bloodGroup"}, {"gender", "gender"}, {"education", "education"},
                        {"business_title", "businessTitle"}, {"business_desc", "businessDesc"},
                        {"business_area", "businessArea"}};
                for (String[] field : fields) {
                    member.addProperty(field[1], StubServer.text(form, field[0]));
                }
                member.addProperty("cityId", city.get("id").getAsString());
                member.addProperty("city", city.get("name").getAsString());
                member.addProperty("stateId", city.get("stateId").getAsString());
                member.addProperty("state", server.find("states", "id", city.get("stateId").getAsString())
                        .get("name").getAsString());
                Map<String, Object> reply = StubServer.ok();
                reply.put("message", "Profile updated.");
                reply.put("userList", Arrays.asList(member));
                return reply;
            }
        });
    }

    private static String value(JsonObject member, String field) {
        return member.has(field) ? member.get(field).getAsString() : "";
    }

    private static String lastDigits(String phone) {
        String digits = phone.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    /** A member as the directory lists it. */
    static JsonObject entry(JsonObject member) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", value(member, "userId"));
        for (String field : new String[]{"name", "email", "phone", "city", "state", "occupation", "image"}) {
            entry.addProperty(field, value(member, field));
        }
        return entry;
    }
}
