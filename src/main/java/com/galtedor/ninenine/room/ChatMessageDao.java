/*
 * Declares the local storage operations for ChatMessage rows by room and ttl; HyperDatabase_Impl
 * returns a single ChatMessageDaoImpl for it.
 */
package com.galtedor.ninenine.room;

import com.galtedor.ninenine.model.ChatMessage;

import io.reactivex.Maybe;

import java.util.List;

public interface ChatMessageDao {
  List<ChatMessage> loadMessages(String roomId, long ttl);

  List<ChatMessage> loadOlderMessages(String roomId, long ttl);

  Maybe<Integer> getLastSequenceNo(String roomId);

  void insertMessages(List<ChatMessage> chatMessages);

  void insertMessage(ChatMessage chatMessage);

  void deleteMessages(List<ChatMessage> chatMessages);
}
