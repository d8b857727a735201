/*
 * Read-only account record; RDSDataManager and RDSLikesManager send rds_user_id, turned into a
 * string, as the user id in API calls.
 */
package com.solterix.rds.library.model;

public class UserDTO {
    private int rds_user_id;
    private String email;
    private String name;
    private String surname;
    private String gender;
    private String city;

    public int getRds_user_id() { return rds_user_id; }
    public String getEmail() { return email; }
    public String getName() { return name; }
    public String getSurname() { return surname; }
    public String getGender() { return gender; }
    public String getCity() { return city; }
}
