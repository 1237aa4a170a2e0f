/*
 * Holds one DataSender, fixed at construction, so DataSenderReporter's package-private constructor
 * can unwrap it.
 */
package app.metrica;

import com.yandex.metrica.rtm.client.DataSender;

class DataSenderHolder {

    private final DataSender sender;

    public DataSenderHolder(DataSender sender) {
        this.sender = sender;
    }

    public DataSender getSender() {
        return sender;
    }

}
