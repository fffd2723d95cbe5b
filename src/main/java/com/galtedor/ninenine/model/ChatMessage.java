/*
 * Holds one chat message. Gson fills it from API JSON using ApiClient's underscore naming, so
 * messageId comes from "message_id" and sequenceNo from "sequence_no". The local ChatMessage table
 * stores it as one row keyed by messageId, with the nested User's fields flattened into columns.
 */
package com.galtedor.ninenine.model;

import java.io.Serializable;

/**
 * A class that is response for POST /users/QWERASDF-ABCD-1234-1234/messages API.
 */
public class ChatMessage implements Serializable {

  /**
   * Primary key of the stored row and declared NOT NULL there, so a message without an id cannot
   * be saved.
   */
  private String messageId;

  private int sequenceNo;

  private String roomId;

  private String content;

  /**
   * Stored as INTEGER NOT NULL, and ChatMessageDao's load methods take a ttl of the same long
   * type.
   */
  private long ttl;

  private User user;

  public String getContent() {
    return content;
  }

  public String getMessageId() {
    return messageId;
  }

  public String getRoomId() {
    return roomId;
  }

  public int getSequenceNo() {
    return sequenceNo;
  }

  public long getTtl() {
    return ttl;
  }

  public User getUser() {
    return user;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  public void setSequenceNo(int sequenceNo) {
    this.sequenceNo = sequenceNo;
  }

  public void setTtl(long ttl) {
    this.ttl = ttl;
  }

  public void setUser(User user) {
    this.user = user;
  }

  @Override public String toString() {
    return "ChatMessage{" +
        "messageId='" + messageId + '\'' +
        ", sequenceNo=" + sequenceNo +
        ", roomId='" + roomId + '\'' +
        ", content='" + content + '\'' +
        ", ttl=" + ttl +
        ", user=" + user +
        '}';
  }
}
