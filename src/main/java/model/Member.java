package model;

/**
 * A sponsor on the donation grid: the member, where they live, what they gave and why, and the
 * card style. The reply's id, mobile, date and village are taken but not shown.
 */
public class Member {
    private String name, image, memberId, city, amount, remark;
    private boolean lightStyle;

    public Member(String id, String name, String image, String memberId, String city, String mobile,
                  String amount, String date, String village, String remark, boolean lightStyle) {
        this.name = name;
        this.image = image;
        this.memberId = memberId;
        this.city = city;
        this.amount = amount;
        this.remark = remark;
        this.lightStyle = lightStyle;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    /** The card's second line: the sponsor's city. */
    public String getCity() {
        return city;
    }

    /** The amount given, shown as "amount (remark)". */
    public String getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getImageUrl() {
        return image;
    }

    public boolean isLightStyle() {
        return lightStyle;
    }
}
