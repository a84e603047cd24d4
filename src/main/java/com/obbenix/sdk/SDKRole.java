/*
 * Role data reported through SendRole; type names the event, such as createRole or levelUp.
 */
package com.obbenix.sdk;

public class SDKRole {
	public String type;
	public String rolename;
	public String zonename;
	public int zoneid;
	public int roleid;
	public int rolelevel;
}
