/*
 * Saved account entry, where equality means the same name and the same password. Both fields are
 * fixed at construction.
 */
package com.welvotia.platform.entry;

import java.util.Objects;

/**
 * 最近登录的账号，用户名和密码相同即为同一条
 */
public class NearestUser {
    private String name;
    private String password;

    public NearestUser(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NearestUser)) {
            return false;
        }
        NearestUser other = (NearestUser) o;
        // Objects.equals is null-safe, so two entries with null names and equal passwords count as
        // the same.
        return Objects.equals(name, other.name) && Objects.equals(password, other.password);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so in a HashSet a second identical entry
        // collapses into the first.
        return Objects.hash(name, password);
    }
}
