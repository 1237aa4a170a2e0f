/*
 * Builds a DataSender from a stub service reporter and a descriptor made of the name and flag, and
 * keeps it. The package-private constructor takes a prebuilt holder instead.
 */
package app.metrica;

import com.yandex.metrica.rtm.client.DataSender;
import com.yandex.metrica.rtm.client.ReporterDescriptor;

public class DataSenderReporter implements Reporter {

  private final DataSender sender;

  public DataSenderReporter(ReporterContext context, String name, boolean flag) {
    this(new DataSenderHolder(new DataSender(new ServiceReporterStub(context), new ReporterDescriptor(name, flag))));
  }

  DataSenderReporter(DataSenderHolder holder) {
    sender = holder.getSender();
  }

}
