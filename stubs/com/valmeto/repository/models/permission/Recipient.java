// Stand-in for the host platform's Recipient.
package com.valmeto.repository.models.permission;

/** A user or group that permissions are granted to. */
public class Recipient {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
