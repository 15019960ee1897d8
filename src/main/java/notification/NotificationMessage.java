/*
 * Id, title and text of one notification; PushManager posts it under the id.
 */
package notification;

/**
 * A message that the push channel or the network layer hands on to be shown as a notification.
 */
public class NotificationMessage {
    public int id;
    public String title;
    public String content;
}
