package com.solterix.rds.library.model;

public class UserDTO {
    private int rds_user_id;
    private String email;
    private String name;
    private String surname;
    private String gender;
    private String city;

    public int getRds_user_id() { return rds_user_id; }
    public void setRds_user_id(int rds_user_id) { this.rds_user_id = rds_user_id; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSurname() { return surname; }
    public void setSurname(String surname) { this.surname = surname; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
}
