package org.solrono.net.game;

import java.util.Vector;

/**
 * Both lookups cast elements to Player; any other element throws ClassCastException.
 */
public class PlayerVector extends Vector {
    public PlayerVector() {
        super();
    }
    // Returns the index of the last player with the given name and location, or -1.
    public int indexOf(String name, String location) {
        int index = -1;
        // No break, so each later match overwrites index and the highest one is returned.
        for(int i = 0; i < size(); i++) {
            if(
                ((Player)get(i)).name.equals(name)
                &&
                ((Player)get(i)).location.equals(location)
            )
                index = i;
        }
        return index;
    }
    // Returns the index of the first player at the given location, or -1.
    public int indexOf(String location) {
        int index = -1;
        // Scanning downward leaves the lowest matching index as the final write.
        for(int i = size()-1; i >= 0; i--) {
            if(
                ((Player)get(i)).location.equals(location)
            )
                index = i;
        }
        return index;
    }
}
