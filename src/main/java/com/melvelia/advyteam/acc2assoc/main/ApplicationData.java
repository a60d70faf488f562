/*
 * Holds session-wide state in one lazily created shared instance: the pending membership request
 * JSON, the main fragment's tab state, the API prefix and client id, a node id, an already
 * existing member, connected user ids and the current registration number. Screens read and change
 * these through the getters and setters, so a change made on one screen is seen by every other.
 * setPrefixService is the only code that sets the prefix and client id, because their setters are
 * private.
 */
package com.melvelia.advyteam.acc2assoc.main;

import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.entities.Member;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApplicationData {

  // singleton
  private static ApplicationData instance;


  private JSONObject joMembershipRequest = new JSONObject();

  private MainFragmentData mainFragmentData = new MainFragmentData();

  // api
  private String clientId;
  private String prefix;
  private String idFromNode;
  /**
   * Fetched once, when the instance is built, so AppController must already hold its DataManager
   * before the first getInstance call.
   */
  private DataManager dataManager = AppController.getInstance().getDataManager();

  private Member memberAlreadyExist;

  /**
   * The getter returns this live list, so a caller that adds to it changes the shared state
   * directly.
   */
  private List<String> connectedUsers = new ArrayList<>();
  /**
   * Starts as an empty string rather than null, so callers can compare or concatenate it before
   * any registration is set.
   */
  private String currentRegistrationNumber = "";

  private ApplicationData() {
  }

  /**
   * Builds the instance on the first call; every later call returns that same object.
   */
  public static ApplicationData getInstance() {
    if (instance == null) {
      instance = new ApplicationData();
    }
    return instance;
  }

  public String getPrefix() {
    return prefix;
  }

  public String getClientId() {
    return clientId;
  }

  private void setClientId(String clientId) {
    this.clientId = clientId;
  }

  private void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public String getIdFromNode() {
    return idFromNode;
  }

  public void setIdFromNode(String idFromNode) {
    this.idFromNode = idFromNode;
  }

  public MainFragmentData getMainFragmentData() {
    return mainFragmentData;
  }

  public MainViewData getMainViewData() {
    return MainViewData.getInstance();
  }

  /**
   * Uses the acc2assoc.portal system property, or the default host when it is unset, as both the
   * in-memory prefix and the persisted prefix, and also stores a client id in memory and through
   * DataManager.
   */
  public void setPrefixService() {

      // the system property acc2assoc.portal points the live events at another host (README)
      String portal = System.getProperty("acc2assoc.portal", "https://portal.example");
      setPrefix(portal);
      setClientId("alumni");
      dataManager.saveClientId("alumni_client_id");
      dataManager.savePrefix(portal);

  }

  public Member getMemberAlreadyExist() {
    return memberAlreadyExist;
  }

  public void setMemberAlreadyExist(Member memberAlreadyExist) {
    this.memberAlreadyExist = memberAlreadyExist;
  }

  public JSONObject getJoMembershipRequest() {
    return joMembershipRequest;
  }

  public void setJoMembershipRequest(JSONObject joMembershipRequest) {
    this.joMembershipRequest = joMembershipRequest;
  }

  public List<String> getConnectedUsers() {
    return connectedUsers;
  }

  public void setConnectedUsers(List<String> connectedUsers) {
    this.connectedUsers = connectedUsers;
  }

  public String getCurrentRegistrationNumber() {
    return currentRegistrationNumber;
  }

  public void setCurrentRegistrationNumber(String currentRegistrationNumber) {
    this.currentRegistrationNumber = currentRegistrationNumber;
  }
}
