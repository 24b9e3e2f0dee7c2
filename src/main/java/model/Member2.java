package model;

/**
 * A row of the member directory. The row shows the occupation as the business title, and the
 * email when there is no occupation.
 */
public class Member2 {
    private String id, name, email, city, state, occupation, image;

    public Member2(String id, String name, String email, String phone, String city, String state,
                   String occupation, String image) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.city = city;
        this.state = state;
        this.occupation = occupation == null ? "" : occupation;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getImage() {
        return image;
    }
}
