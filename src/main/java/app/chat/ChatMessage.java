/*
 * One chat event from FayeChatClient; its fields default to empty strings.
 */
package app.chat;

public class ChatMessage {

  public final String type = "chat";
  public String action = "";
  public String img = "";
  public String name = "";
  public String message = "";
  public String hash = "";

}
