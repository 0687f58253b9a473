package com.galrenex.app.quecnetwork.bean;

/**
 * EventBus event posted when the refresh token is no longer accepted: the user must log in again.
 */
public class TokenInvalid {
}
