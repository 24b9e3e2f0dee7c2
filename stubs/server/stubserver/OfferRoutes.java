package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

/**
 * Announcements (list and detail), sponsors (donations of members) and companies (ads list and
 * profile). Lists come a page at a time; past the last page the reply is refused with a message.
 */
class OfferRoutes {

    static void register(final StubServer server) {
        // GetUpdatesList("offer_list", "list", userId, pageNo)
        server.route("offer_list", "list", new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                return StubServer.paged(server.list("announcements"), "data", StubServer.text(form, "page_no"),
                        "No announcements yet.", "No more to show.");
            }
        });

        // getAnnouncementDetailsAPI("offer_list", "detail", announcementId)
        server.route("offer_list", "detail", new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                JsonObject item = server.find("announcements", "vid", StubServer.text(form, "announcement_id"));
                if (item == null) {
                    return StubServer.fail("1", "This announcement is no longer available.");
                }
                JsonObject detail = new JsonObject();
                detail.add("id", item.get("vid"));
                detail.add("title", item.get("title"));
                detail.add("body", item.get("description"));
                detail.add("date", item.get("date"));
                detail.add("imageUrl", item.get("image"));
                return StubServer.ok("announcements", Arrays.asList(detail));
            }
        });

        // GetDonationList("donation", "list", userId, cityId, pageNo): the sponsors of the member's city
        server.route("donation", "list", new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                String cityId = StubServer.text(form, "city_id");
                JsonArray sponsors = new JsonArray();
                for (JsonElement element : server.list("donations")) {
                    JsonObject donation = element.getAsJsonObject();
                    JsonObject member = server.find("members", "userId", donation.get("memberId").getAsString());
                    if (cityId.isEmpty() || member.get("cityId").getAsString().equals(cityId)) {
                        JsonObject sponsor = new JsonObject();
                        for (Map.Entry<String, JsonElement> field : donation.entrySet()) {
                            sponsor.add(field.getKey(), field.getValue());
                        }
                        sponsor.add("name", member.get("name"));
                        sponsor.add("image", member.get("image"));
                        sponsor.add("city", member.get("city"));
                        sponsor.add("mobile", member.get("phone"));
                        sponsors.add(sponsor);
                    }
                }
                return StubServer.paged(sponsors, "donations", StubServer.text(form, "page_no"),
                        "No sponsors in your city yet.", "No more to show.");
            }
        });

        // GetCompanyAdsList("company_list", userId, pageNo, "list")
        server.route("company_list", "list", new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                JsonArray ads = new JsonArray();
                for (JsonElement element : server.list("companies")) {
                    JsonObject company = element.getAsJsonObject();
                    JsonObject ad = new JsonObject();
                    for (String field : new String[]{"id", "logo", "address", "email", "website", "details"}) {
                        ad.add(field, company.get(field));
                    }
                    ad.add("companyName", company.get("title"));
                    ad.add("ownerName", company.get("name"));
                    ad.add("mobile", company.get("number"));
                    ads.add(ad);
                }
                return StubServer.paged(ads, "companyList", StubServer.text(form, "page_no"),
                        "No company ads yet.", "No more to show.");
            }
        });

        // GetCompanyInfo("company_detail", userId, companyId)
        server.route("company_detail", null, new StubServer.Route() {
            @Override
            public Map<String, Object> handle(Map<String, String> form) {
                JsonObject company = server.find("companies", "id", StubServer.text(form, "company_id"));
                if (company == null) {
                    return StubServer.fail("1", "This company profile is not available.");
                }
                return StubServer.ok("companyList", Arrays.asList(company));
            }
        });
    }
}
