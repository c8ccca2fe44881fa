/* Stand-in for Facebook Conceal's Entity, which can't be had here: the name bound to the cipher text. */
package com.facebook.crypto;

public class Entity {

    final String name;

    public Entity(String name) {
        this.name = name;
    }
}
