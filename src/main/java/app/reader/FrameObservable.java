/*
 * Wraps each complete packet in a Frame and hands that Frame to every registered observer.
 */
package app.reader;

import com.module.interaction.PacketProcessor;

import packet.Frame;

public class FrameObservable extends PacketProcessor {
    @Override
    public void process(byte[] bytes) {
        Frame frame = new Frame(bytes);

        setChanged();
        notifyObservers(frame);
    }
}
