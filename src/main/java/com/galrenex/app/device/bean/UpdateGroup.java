/*
 * Group update holder: dgid picks the group and every other field is an optional new value, all
 * strings with getters and setters, and null until set.
 */
package com.galrenex.app.device.bean;

/**
 * The fields of a device group to change; empty ones are not sent.
 */
public class UpdateGroup {
    private String name;
    /**
     * Read back by the caller building the request; this class does not require it to be set.
     */
    private String dgid;
    private String address;
    /**
     * One String, not a List, so several numbers must already be joined into one text by the
     * caller.
     */
    private String contactPhoneList;
    /**
     * coordinate and coordinateSystem are separate texts; nothing here checks that they are set
     * together.
     */
    private String coordinate;
    private String coordinateSystem;
    private String description;
    /**
     * extend is free text passed through unchanged.
     */
    private String extend;
    private String manager;
    /**
     * manager and managerType are independent texts with no check that they match.
     */
    private String managerType;
    /**
     * parentId is text passed as given; nothing here checks it.
     */
    private String parentId;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDgid() { return dgid; }
    public void setDgid(String dgid) { this.dgid = dgid; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getContactPhoneList() { return contactPhoneList; }
    public void setContactPhoneList(String contactPhoneList) { this.contactPhoneList = contactPhoneList; }
    public String getCoordinate() { return coordinate; }
    public void setCoordinate(String coordinate) { this.coordinate = coordinate; }
    public String getCoordinateSystem() { return coordinateSystem; }
    public void setCoordinateSystem(String coordinateSystem) { this.coordinateSystem = coordinateSystem; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getExtend() { return extend; }
    public void setExtend(String extend) { this.extend = extend; }
    public String getManager() { return manager; }
    public void setManager(String manager) { this.manager = manager; }
    public String getManagerType() { return managerType; }
    public void setManagerType(String managerType) { this.managerType = managerType; }
    public String getParentId() { return parentId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
}
