/*
 * Read-only message record: sender id and name, text, source, and two status flags, approved and
 * pending, both false unless filled in.
 */
package com.solterix.rds.library.model;

public class MessageDTO {
    private String userId;
    private String userName;
    private String text;
    private String source;
    private boolean approved;
    private boolean pending;

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getText() { return text; }
    public String getSource() { return source; }
    public boolean isApproved() { return approved; }
    public boolean isPending() { return pending; }
}
