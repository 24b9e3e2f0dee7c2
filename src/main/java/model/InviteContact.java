package model;

/**
 * A phone book contact who is not a member yet.
 */
public class InviteContact {
    private String name, mobile;

    public InviteContact(String name, String mobile) {
        this.name = name == null ? "" : name;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
