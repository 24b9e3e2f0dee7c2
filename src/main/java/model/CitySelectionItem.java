package model;

/**
 * A row of the state/city picker: a state or a city, told apart by its type.
 */
public class CitySelectionItem {
    private String id, name, type;

    public CitySelectionItem(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
