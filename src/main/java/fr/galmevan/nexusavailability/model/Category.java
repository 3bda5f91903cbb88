/*
 * A serializable group of pages under a display name, iterated page by page by the checker.
 */
package fr.galmevan.nexusavailability.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
    public String name;
    public ArrayList<Page> mPages;

    public Category (String name, ArrayList<Page> pages){
        this.name = name;
        mPages = pages;
    }
}
