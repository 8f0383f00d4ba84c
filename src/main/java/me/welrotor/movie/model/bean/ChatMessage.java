/*
 * Chat message bean whose equality and hash add the base bean's pk to the Pk_id check inherited
 * from MessageData.
 */
package me.welrotor.movie.model.bean;

import com.welrotor.pub.model.bean.chat.MessageInfo;

public class ChatMessage extends MessageData {

    public ChatMessage() {
    }

    public ChatMessage(MessageInfo info) {
        super(info);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (getPk() == null ? 0 : getPk().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The parent check already rejects null, other classes and a differing Pk_id, so two
        // messages are equal only when Pk_id and pk both match.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        ChatMessage other = (ChatMessage) obj;
        if (getPk() == null) {
            if (other.getPk() != null)
                return false;
        } else if (!getPk().equals(other.getPk()))
            return false;
        return true;
    }

}
