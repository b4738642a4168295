package model;

import java.io.Serializable;
import java.util.List;

/**
 * A workout pack: its title, header image URL and the names of its exercises.
 */
public class Pack implements Serializable {
    private final String title;
    private final String image;
    private final List<String> exercises;

    public Pack(String title, String image, List<String> exercises) {
        this.title = title;
        this.image = image;
        this.exercises = exercises;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public List<String> getExercises() {
        return exercises;
    }
}
