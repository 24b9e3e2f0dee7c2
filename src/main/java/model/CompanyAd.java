package model;

/**
 * A row of the company ads list. Its short line is the owner, its long text the address, and
 * "details" is the ad's picture; the email and website are taken but not shown.
 */
public class CompanyAd {
    private String id, companyName, logo, ownerName, address, mobile, details;

    public CompanyAd(String id, String companyName, String logo, String ownerName, String address,
                     String email, String mobile, String website, String details) {
        this.id = id;
        this.companyName = companyName;
        this.logo = logo;
        this.ownerName = ownerName;
        this.address = address;
        this.mobile = mobile;
        this.details = details;
    }

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getMobile() {
        return mobile;
    }

    /** The number the call icon dials: the mobile shown. */
    public String getPhone() {
        return mobile;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getAddress() {
        return address;
    }

    public String getLogoUrl() {
        return logo;
    }

    public String getImageUrl() {
        return details;
    }
}
