/*
 * Turns reader response frames delivered through java.util.Observable into state updates and
 * callbacks. update passes each Frame to dispatch, which drops frames whose head byte is not 0xA0
 * and picks a handler by command byte; unknown commands are ignored. Handlers check the payload
 * length and then do one of three things: write fields of the shared ReaderState and call
 * onStateChanged and then onResponse with 0x10; build TagRecord or ReportRecord objects for the
 * record hooks; or pass a status byte to onResponse. The protected on* hooks do nothing here, so
 * subclasses override them. Printed tag frequencies depend on mode fields stored by an earlier
 * 0x79 response.
 */
package com.milerio.rxobserver;

import model.ReportRecord;
import model.TagRecord;
import packet.Frame;
import util.ByteStrings;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

public class RfidResponseObserver implements Observer {

    /**
     * Every observer instance shares this one ReaderState, so state written by one observer shows
     * through getInstance everywhere.
     */
    private ReaderState readerState = ReaderState.getInstance();
    /**
     * Counts reports accepted by handleTagData and handleReport (commands 0x81 to 0x84) across
     * frames. It returns to zero only when it equals the total carried in a report's first two
     * bytes.
     */
    private int reportCount = 0;
    private int lastSeq = 0;

    @Override
    public final void update(Observable observable, Object data) {
        if (data instanceof Frame) {
            dispatch((Frame) data);
        }
    }

    private void dispatch(Frame frame) {
        // Only frames with header 0xA0 are handled
        if (frame.getHead() != (byte) 0xA0) {
            return;
        }
        // The case labels are cast to byte so that values above 0x7F fit this switch on a byte
        // command.
        switch (frame.getCommand()) {
            case (byte) 0x98:
                handleRawByteForward(frame);
                break;
            case (byte) 0x7E:
                handleLevel(frame);
                break;
            case (byte) 0x80:
                handleEventRecord(frame);
                break;
            case (byte) 0x81:
                handleTagData(frame);
                break;
            case (byte) 0x82:
                handleReport(frame);
                break;
            case (byte) 0x83:
                handleReportB(frame);
                break;
            case (byte) 0x84:
                handleReportA(frame);
                break;
            case (byte) 0x85:
                handleAckLoad(frame);
                break;
            case (byte) 0x86:
                handleSelectResult(frame);
                break;
            case (byte) 0x89:
                handleTagRecord(frame);
                break;
            case (byte) 0x8A:
                handleSerialRecord(frame);
                break;
            case (byte) 0x8B:
                handleTagRecordAlt(frame);
                break;
            case (byte) 0x8C:
                handleAckStop(frame);
                break;
            case (byte) 0x8D:
                handleAckSave(frame);
                break;
            case (byte) 0x8E:
                handleAckFlag(frame);
                break;
            case (byte) 0x90:
                handleTagInfo(frame);
                break;
            case (byte) 0x91:
                handleTagInfoAlt(frame);
                break;
            case (byte) 0x92:
                handleIndexValue(frame);
                break;
            case (byte) 0x93:
                handleAckSimple(frame);
                break;
            case (byte) 0xB0:
                handleInventory(frame);
                break;
            case (byte) 0xB1:
                handleTagText(frame);
                break;
            case (byte) 0xB2:
                handleLockStatus(frame);
                break;
            case (byte) 0xB3:
                handleTagStatus(frame);
                break;
            case (byte) 0xB4:
                handleAccessStatus(frame);
                break;
            case (byte) 0x60:
                handleCounterPair(frame);
                break;
            case (byte) 0x61:
                handleAckLock(frame);
                break;
            case (byte) 0x62:
                handleAckReset(frame);
                break;
            case (byte) 0x63:
                handleSingleByte(frame);
                break;
            case (byte) 0x66:
                handleAckRead(frame);
                break;
            case (byte) 0x67:
                handleAckClear(frame);
                break;
            case (byte) 0x68:
                handleUserData(frame);
                break;
            case (byte) 0x69:
                handleAckSelect(frame);
                break;
            case (byte) 0x6A:
                handleModeSelect(frame);
                break;
            case (byte) 0x70:
                handleAckCode(frame);
                break;
            case (byte) 0x71:
                handleAckWrite(frame);
                break;
            case (byte) 0x72:
                handleBandPair(frame);
                break;
            case (byte) 0x73:
                handleAckMask(frame);
                break;
            case (byte) 0x74:
                handleToggle(frame);
                break;
            case (byte) 0x75:
                handleChannel(frame);
                break;
            case (byte) 0x76:
                handleAckSleep(frame);
                break;
            case (byte) 0x77:
                handleKey(frame);
                break;
            case (byte) 0x78:
                handleAckScan(frame);
                break;
            case (byte) 0x79:
                handleModeSettings(frame);
                break;
            case (byte) 0x7A:
                handleAckPower(frame);
                break;
            case (byte) 0x7B:
                handleParamPair(frame);
                break;
            default:
                break;
        }
    }

    // 基本應答
    private void handleAckSimple(Frame frame) {
        // Reports the status without touching ReaderState. A one-byte payload is forwarded as is,
        // and any other length yields 0x58.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 1) {
            onResponse(cmd, (byte) 0x58);
        } else if (payload[0] == 0x10) {
            onResponse(cmd, (byte) 0x10);
        } else {
            onResponse(cmd, payload[0]);
        }
    }

    /**
     * Shared by the plain acknowledgement commands, and only status 0x10 records the frame's
     * address. The state hook fires before onResponse, so a listener handling the response already
     * sees the new address. Other single bytes are forwarded, and other lengths give 0x58.
     */
    private void handleAck(Frame frame) {
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 1) {
            onResponse(cmd, (byte) 0x58);
        } else if (payload[0] == 0x10) {
            readerState.address = frame.getAddress();
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        } else {
            onResponse(cmd, payload[0]);
        }
    }

    private void handleAckScan(Frame frame) {
        handleAck(frame);
    }

    private void handleAckSleep(Frame frame) {
        handleAck(frame);
    }

    /**
     * Same checks and effects as handleAck, written out separately for command 0x74.
     */
    private void handleToggle(Frame frame) {
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 1) {
            onResponse(cmd, (byte) 0x58);
        } else if (payload[0] == 0x10) {
            readerState.address = frame.getAddress();
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        } else {
            onResponse(cmd, payload[0]);
        }
    }

    private void handleAckPower(Frame frame) {
        handleAck(frame);
    }

    private void handleAckStop(Frame frame) {
        handleAck(frame);
    }

    /**
     * A one-byte value from 0 to 3 is stored as region and answered with 0x10. Any other byte is
     * forwarded as the status, and other lengths give 0x58.
     */
    private void handleChannel(Frame frame) {
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 1) {
            onResponse(cmd, (byte) 0x58);
        } else {
            byte value = payload[0];
            if (value == 0x00 || value == 0x01 || value == 0x02 || value == 0x03) {
                readerState.address = frame.getAddress();
                readerState.region = payload[0];
                onStateChanged(readerState);
                onResponse(cmd, (byte) 0x10);
            } else {
                onResponse(cmd, value);
            }
        }
    }

    // 等級設定
    private void handleLevel(Frame frame) {
        // Stores a single-byte payload as level and answers with 0x10; other lengths give 0x58.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length == 1) {
            readerState.address = frame.getAddress();
            readerState.level = payload[0];
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        } else if (payload.length == 1) {
            onResponse(cmd, payload[0]);
        } else {
            onResponse(cmd, (byte) 0x58);
        }
    }

    // 參數設定
    private void handleParamPair(Frame frame) {
        // Two bytes are stored as paramE and paramF in that order. A single byte is a status to
        // forward, and any other length gives 0x58.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 2) {
            if (payload.length == 1) {
                onResponse(cmd, payload[0]);
            } else {
                onResponse(cmd, (byte) 0x58);
            }
        } else {
            readerState.address = frame.getAddress();
            readerState.paramE = payload[0];
            readerState.paramF = payload[1];
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        }
    }

    // Key 設定
    private void handleKey(Frame frame) {
        // Both a four-byte and a one-byte payload are stored as the key, so here a single byte is
        // not treated as a status. clone makes ReaderState.key a separate array from the frame's
        // data.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length == 4 || payload.length == 1) {
            readerState.address = frame.getAddress();
            readerState.key = payload.clone();
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        } else {
            onResponse(cmd, (byte) 0x58);
        }
    }

    // 狀態設定
    private void handleModeSelect(Frame frame) {
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 1) {
            onResponse(cmd, (byte) 0x58);
        } else if ((payload[0] & 0xFF) < 0xD0 || (payload[0] & 0xFF) > 0xD3) {
            onResponse(cmd, payload[0]);
        } else {
            readerState.address = frame.getAddress();
            readerState.selectCode = payload[0];
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        }
    }

    /**
     * Same layout as handleParamPair, but fills countA and countB.
     */
    private void handleCounterPair(Frame frame) {
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 2) {
            if (payload.length == 1) {
                onResponse(cmd, payload[0]);
            } else {
                onResponse(cmd, (byte) 0x58);
            }
        } else {
            readerState.address = frame.getAddress();
            readerState.countA = payload[0];
            readerState.countB = payload[1];
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        }
    }

    private void handleAckWrite(Frame frame) {
        handleAck(frame);
    }

    private void handleAckRead(Frame frame) {
        handleAck(frame);
    }

    private void handleAckClear(Frame frame) {
        handleAck(frame);
    }

    /**
     * Any single byte is stored as extraR; unlike most handlers, this one never forwards it as a
     * status.
     */
    private void handleSingleByte(Frame frame) {
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 1) {
            onResponse(cmd, (byte) 0x58);
        } else {
            readerState.address = frame.getAddress();
            readerState.extraR = payload[0];
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        }
    }

    private void handleAckReset(Frame frame) {
        handleAck(frame);
    }

    // User Data
    private void handleUserData(Frame frame) {
        // Accepts exactly 12 bytes, matching the buffer that ReaderState allocates. A single byte
        // is a status, and other lengths give 0x58.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 12) {
            if (payload.length == 1) {
                onResponse(cmd, payload[0]);
            } else {
                onResponse(cmd, (byte) 0x58);
            }
        } else {
            readerState.address = frame.getAddress();
            // The existing userData array is overwritten in place, not replaced, so anyone holding
            // a reference to it sees the new bytes.
            Arrays.fill(readerState.userData, (byte) 0);
            System.arraycopy(payload, 0, readerState.userData, 0, payload.length);
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        }
    }

    private void handleAckSelect(Frame frame) {
        handleAck(frame);
    }

    private void handleAckLock(Frame frame) {
        handleAck(frame);
    }

    private void handleAccessStatus(Frame frame) {
        // A single byte is a status. Any other payload is expected to hold at least two bytes, and
        // only the first two reach onPairEvent.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length == 1) {
            onResponse(cmd, payload[0]);
        } else {
            onPairEvent(payload[0], payload[1]);
        }
    }

    private void handleLockStatus(Frame frame) {
        // Same split as handleAccessStatus, but the two bytes go to onBytePair.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length == 1) {
            onResponse(cmd, payload[0]);
        } else {
            onBytePair(payload[0], payload[1]);
        }
    }

    private void handleTagText(Frame frame) {
        // The first byte is passed as an id and the remaining bytes as text from
        // ByteStrings.toText. For example, a five-byte payload gives the id plus four bytes as
        // text.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 1) {
            String hex = ByteStrings.toText(payload, 1, payload.length - 1);
            onTextData(payload[0], hex);
        } else {
            onResponse(cmd, payload[0]);
        }
    }

    private void handleInventory(Frame frame) {
        // Length 9 carries an id byte plus eight bytes turned into text. Length 2 reports only its
        // second byte, read unsigned, so 0xC8 gives 200. A lone 0xFF is swallowed with no
        // callback; any other single byte is forwarded as the status, and other lengths give 0x58.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 1) {
            if (payload.length == 9) {
                String hex = ByteStrings.toText(payload, 1, 8);
                onStringData(payload[0], hex);
            } else if (payload.length == 2) {
                int value = payload[1] & 0xFF;
                onIntData(value);
            } else {
                onResponse(cmd, (byte) 0x58);
            }
        } else if ((payload[0] & 0xFF) != 0xFF) {
            onResponse(cmd, payload[0]);
        }
    }

    // TAG 狀態回覆
    private void handleTagStatus(Frame frame) {
        // A one-byte payload always reports 0x11, whatever the byte holds. Longer payloads pass
        // their first two bytes to onPairStatus.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 1) {
            onPairStatus(payload[0], payload[1]);
        } else {
            onResponse(cmd, (byte) 0x11);
        }
    }

    /**
     * Two layouts share modeType. Three bytes set modeType, modeFlags and modeLevel; six bytes set
     * modeType, scaleY, scaleZ and a 24-bit big-endian frequencyRaw. frequencyOf reads modeType,
     * scaleY and frequencyRaw, so this response changes how later tag frequencies are printed.
     */
    private void handleModeSettings(Frame frame) {
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length == 3) {
            readerState.address = frame.getAddress();
            readerState.modeType = payload[0];
            readerState.modeFlags = payload[1];
            readerState.modeLevel = payload[2];
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        } else if (payload.length == 6) {
            readerState.address = frame.getAddress();
            readerState.modeType = payload[0];
            readerState.scaleY = payload[1];
            readerState.scaleZ = payload[2];
            // A big-endian 24-bit value: the bytes 0x0D 0xBB 0xA0 give 13*65536 + 187*256 + 160 =
            // 900000.
            readerState.frequencyRaw = (payload[3] & 0xFF) * 0x10000
                    + (payload[4] & 0xFF) * 0x100
                    + (payload[5] & 0xFF);
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        } else if (payload.length == 1) {
            onResponse(cmd, payload[0]);
        } else {
            onResponse(cmd, (byte) 0x58);
        }
    }

    private void handleAckMask(Frame frame) {
        handleAck(frame);
    }

    /**
     * Two bytes become startCode and endCode in that order.
     */
    private void handleBandPair(Frame frame) {
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 2) {
            if (payload.length == 1) {
                onResponse(cmd, payload[0]);
            } else {
                onResponse(cmd, (byte) 0x58);
            }
        } else {
            readerState.address = frame.getAddress();
            readerState.startCode = payload[0];
            readerState.endCode = payload[1];
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        }
    }

    // RAW
    private void handleRawByteForward(Frame frame) {
        // Passes the whole frame to onRawFrame unparsed, with none of the length checks the other
        // handlers use.
        if (frame != null) {
            onRawFrame(frame);
        }
    }

    /**
     * Nine bytes hold an antenna byte, a 16-bit tag count, a 16-bit read rate and a 32-bit total
     * read, all big-endian.
     */
    private void handleEventRecord(Frame frame) {
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length == 9) {
            TagRecord.EventRecord record = new TagRecord.EventRecord();
            record.antenna = payload[0];
            record.tagCount = (payload[1] & 0xFF) * 0x100 + (payload[2] & 0xFF);
            record.readRate = (payload[3] & 0xFF) * 0x100 + (payload[4] & 0xFF);
            // If the first of these four bytes is 0x80 or more, the int product overflows and
            // totalRead comes out negative.
            record.totalRead = (payload[5] & 0xFF) * 0x1000000 + (payload[6] & 0xFF) * 0x10000
                    + (payload[7] & 0xFF) * 0x100 + (payload[8] & 0xFF);
            record.command = cmd;
            onEventRecord(record);
        } else if (payload.length == 1) {
            onResponse(cmd, payload[0]);
        } else {
            onResponse(cmd, (byte) 0x58);
        }
    }

    // Report A
    private void handleReportA(Frame frame) {
        // Command 0x84 is parsed exactly like 0x82.
        handleReport(frame);
    }

    // Report B
    private void handleReportB(Frame frame) {
        // Command 0x83 is parsed exactly like 0x82.
        handleReport(frame);
    }

    // 上傳
    private void handleTagData(Frame frame) {
        // The layout is read from both ends. payload[2] minus the length byte three from the end
        // gives where the content stops, and the last three bytes give the raw length, the band
        // bits and the value stored as rssi.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length == 1) {
            onResponse(cmd, payload[0]);
        } else {
            if (payload.length < 5) {
                onResponse(cmd, (byte) 0x58);
                return;
            }
            int len = payload[payload.length - 3] & 0xFF;
            // For example, payload[2] = 20 and a length byte of 4 give remaining = 16. Content is
            // then bytes 5 to 16, the two-byte field is bytes 17 to 18 and the raw field is bytes
            // 19 to 22.
            int remaining = (payload[2] & 0xFF) - len;
            // All three slices are checked before any is read, so a short or inconsistent frame
            // yields 0x58 without advancing reportCount.
            if (!inRange(payload, 5, remaining - 4) || !inRange(payload, remaining + 1, 2)
                    || !inRange(payload, remaining + 3, len)) {
                onResponse(cmd, (byte) 0x58);
                return;
            }
            reportCount++;
            String epc = ByteStrings.toText(payload, 3, 2);
            String content = ByteStrings.toText(payload, 5, remaining - 4);
            String tid = ByteStrings.toText(payload, remaining + 1, 2);
            String raw = ByteStrings.toText(payload, remaining + 1 + 2, len);
            // Only the low two bits are kept, giving a band of 1 to 4; for example, 0x06 gives 3.
            byte band = (byte) ((3 & payload[payload.length - 2]) + 1);
            int antenna = payload[payload.length - 1] & 0xFF;
            ReportRecord report = new ReportRecord();
            report.idField = epc;
            report.lengthLabel = tid;
            report.content = content;
            report.label = raw;
            report.length = len;
            report.yellow = band;
            report.rssi = antenna;
            report.command = frame.getCommand();
            onReport(report);
            // The first two bytes carry the expected number of reports. For example, 0x00 0x05
            // resets the counter and fires onPacketComplete(5) on the fifth accepted report.
            int packetCount = (payload[0] & 0xFF) * 0x100 + (payload[1] & 0xFF);
            if (reportCount == packetCount) {
                reportCount = 0;
                onPacketComplete(packetCount);
            }
        }
    }

    private void handleTagRecord(Frame frame) {
        // Seven bytes form an event record with an antenna byte, a 16-bit read rate and a 32-bit
        // total. Any other length except one is a tag record: PC at bytes 1 to 2, EPC from byte 3
        // up to the second-to-last byte, and RSSI in the last byte.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 1) {
            if (payload.length == 7) {
                TagRecord.EventRecord record = new TagRecord.EventRecord();
                record.command = cmd;
                record.antenna = payload[0];
                record.readRate = (payload[1] & 0xFF) * 0x100 + (payload[2] & 0xFF);
                record.totalRead = (payload[3] & 0xFF) * 0x1000000 + (payload[4] & 0xFF) * 0x10000
                        + (payload[5] & 0xFF) * 0x100 + (payload[6] & 0xFF);
                onEventRecord(record);
            } else {
                // A four-byte payload leaves no EPC bytes, so epc is the empty string.
                String epc = payload.length != 4 ? ByteStrings.toText(payload, 3, payload.length - 4) : "";
                String pc = ByteStrings.toText(payload, 1, 2);
                String rssi = String.valueOf(payload[payload.length - 1] & 0xFF);
                // The first byte packs a channel into its upper six bits and an antenna into its
                // low two; for example, 0x0E gives channel 3 and antenna 3.
                byte channelIndex = (byte) ((payload[0] & 0xFF) >> 2);
                String frequency = frequencyOf(channelIndex);
                TagRecord record = new TagRecord();
                record.command = cmd;
                record.pc = pc;
                record.epc = epc;
                record.rssi = rssi;
                record.frequency = frequency;
                record.antenna = (byte) ((payload[0] & 3) + 1);
                onTagRecord(record);
            }
        } else {
            onResponse(cmd, payload[0]);
        }
    }

    /**
     * Command 0x8B is parsed exactly like 0x89.
     */
    private void handleTagRecordAlt(Frame frame) {
        handleTagRecord(frame);
    }

    private void handleSerialRecord(Frame frame) {
        // A two-byte payload forwards its second byte as the status. Seven bytes give a 24-bit
        // start and a 32-bit end, both big-endian. Other lengths are parsed as a tag record laid
        // out as in handleTagRecord.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length == 1) {
            onResponse(cmd, payload[0]);
        } else if (payload.length == 2) {
            onResponse(cmd, payload[1]);
        } else if (payload.length == 7) {
            int start = (payload[0] & 0xFF) * 65536 + (payload[1] & 0xFF) * 256 + (payload[2] & 0xFF);
            int end = (payload[3] & 0xFF) * 16777216 + (payload[4] & 0xFF) * 65536
                    + (payload[5] & 0xFF) * 256 + (payload[6] & 0xFF);
            TagRecord.SerialRecord record = new TagRecord.SerialRecord();
            record.start = start;
            record.end = end;
            onSerialRecord(record);
        } else {
            String epc = ByteStrings.toText(payload, 3, payload.length - 4);
            String pc = ByteStrings.toText(payload, 1, 2);
            String rssi = String.valueOf(payload[payload.length - 1] & 0xFF);
            byte channelIndex = (byte) ((payload[0] & 0xFF) >> 2);
            String frequency = frequencyOf(channelIndex);
            TagRecord record = new TagRecord();
            record.command = cmd;
            record.pc = pc;
            record.epc = epc;
            record.rssi = rssi;
            record.frequency = frequency;
            record.antenna = (byte) ((payload[0] & 3) + 1);
            onTagRecord(record);
        }
    }

    // Channel index to frequency string
    private String frequencyOf(byte channelIndex) {
        // In modeType 4, the result is frequencyRaw/1000 plus channel*scaleY*10/1000, with three
        // decimals: frequencyRaw 900000, scaleY 50 and channel 3 give 900 + 1.5, or "901.500".
        // Otherwise, channels 0 to 6 step by 0.5 from 865 and channels from 7 up step by 0.5 from
        // 902; for example, 2 gives "866.00" and 9 gives "903.00".
        if (readerState.modeType == 4) {
            float calc = (float) (channelIndex & 0xFF) * (readerState.scaleY & 0xFF) * 10.0F;
            float temp = calc / 1000.0F + readerState.frequencyRaw / 1000.0F;
            // String.format uses the default locale, so the decimal separator can differ between
            // systems.
            return String.format("%.3f", temp);
        }
        int raw = channelIndex & 0xFF;
        return raw < 7
                ? String.format("%.2f", 865.0F + (float) raw * 0.5F)
                : String.format("%.2f", 902.0F + (float) (raw - 7) * 0.5F);
    }

    private void handleTagInfo(Frame frame) {
        // payload[2] marks where the content ends. PC is at bytes 3 to 4, content runs from 5 to
        // that offset, a two-byte CRC follows, and RSSI, antenna bits and a read count are the
        // last three bytes.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 1) {
            if (payload.length < 5) {
                onResponse(cmd, (byte) 0x58);
                return;
            }
            int offset = payload[2] & 0xFF;
            // Only the content and CRC slices are range-checked. The three trailing fields are
            // read from the end, which the earlier minimum of five bytes keeps in bounds.
            if (!inRange(payload, 5, offset - 4) || !inRange(payload, offset + 1, 2)) {
                onResponse(cmd, (byte) 0x58);
                return;
            }
            String pc = ByteStrings.toText(payload, 3, 2);
            String content = ByteStrings.toText(payload, 5, offset - 4);
            String crc = ByteStrings.toText(payload, offset + 1, 2);
            String rssi = String.valueOf(payload[payload.length - 3] & 0xFF);
            byte antenna = (byte) ((payload[payload.length - 2] & 3) + 1);
            int tail = payload[payload.length - 1] & 0xFF;
            TagRecord record = new TagRecord();
            record.command = cmd;
            record.pc = pc;
            record.crc = crc;
            record.epc = content;
            record.antenna = antenna;
            record.rssi = rssi;
            record.readCount = tail;
            onTagRecord(record);
        } else {
            onResponse(cmd, payload[0]);
        }
    }

    private void handleTagInfoAlt(Frame frame) {
        handleTagInfo(frame);
    }

    private void handleIndexValue(Frame frame) {
        // Two bytes form a big-endian count; for example, 0x01 0x2C gives 300.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length == 2) {
            int value = (payload[0] & 0xFF) * 0x100 + (payload[1] & 0xFF);
            onCountChanged(value);
        } else if (payload.length == 1) {
            onResponse(cmd, payload[0]);
        } else {
            onResponse(cmd, (byte) 0x58);
        }
    }

    private void handleAckCode(Frame frame) {
        handleAck(frame);
    }

    private void handleReport(Frame frame) {
        // Unlike handleTagData, payload[2] alone gives where the content ends, and the byte three
        // from the end must be 0x10. Any other value there is forwarded as the status, and no
        // report is counted.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length == 1) {
            onResponse(cmd, payload[0]);
        } else if (payload.length < 5) {
            onResponse(cmd, (byte) 0x58);
        } else {
            int len = payload[2] & 0xFF;
            byte tail = payload[payload.length - 3];
            if (tail == 0x10) {
                if (!inRange(payload, 5, len - 4) || !inRange(payload, len + 1, 2)) {
                    onResponse(cmd, (byte) 0x58);
                    return;
                }
                reportCount++;
                String epc = ByteStrings.toText(payload, 3, 2);
                String content = ByteStrings.toText(payload, 5, len - 4);
                String tid = ByteStrings.toText(payload, len + 1, 2);
                // label holds the whole payload as text, and length below is the full payload
                // length, not a length field.
                String raw = ByteStrings.toText(payload, 0, payload.length);
                byte band = (byte) ((payload[payload.length - 2] & 3) + 1);
                int antenna = payload[payload.length - 1] & 0xFF;
                ReportRecord report = new ReportRecord();
                report.idField = epc;
                report.lengthLabel = tid;
                report.content = content;
                report.label = raw;
                report.length = payload.length;
                report.yellow = band;
                report.rssi = antenna;
                report.command = frame.getCommand();
                onReport(report);
                // Shares reportCount with handleTagData, so interleaved 0x81 and 0x82 to 0x84
                // reports count toward the same total.
                int packetCount = (payload[0] & 0xFF) * 0x100 + (payload[1] & 0xFF);
                if (reportCount == packetCount) {
                    reportCount = 0;
                    onPacketComplete(packetCount);
                }
            } else {
                onResponse(cmd, tail);
            }
        }
    }

    private void handleSelectResult(Frame frame) {
        // A single byte of 1 is reported as 0x11, and other single bytes as themselves. A longer
        // payload is accepted only when byte 0 is zero and byte 1 gives a length that fits after
        // index 2; for example, 00 03 followed by three bytes stores those three bytes as text in
        // name.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length == 1) {
            byte result = payload[0];
            if (result == 1) {
                onResponse(cmd, (byte) 0x11);
            } else {
                onResponse(cmd, result);
            }
        } else if (payload.length >= 2 && payload[0] == 0 && inRange(payload, 2, payload[1] & 0xFF)) {
            int len = payload[1] & 0xFF;
            readerState.name = ByteStrings.toText(payload, 2, len);
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        } else {
            onResponse(cmd, (byte) 0x58);
        }
    }

    private void handleAckFlag(Frame frame) {
        // Only 0x00 and 0x8D are stored as extraS; the 0xFF mask keeps 0x8D from being compared as
        // a negative byte. Other single bytes are forwarded, and other lengths give 0x58.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length != 1) {
            onResponse(cmd, (byte) 0x58);
        } else if (payload[0] != 0 && (payload[0] & 0xFF) != 0x8D) {
            onResponse(cmd, payload[0]);
        } else {
            readerState.address = frame.getAddress();
            readerState.extraS = payload[0];
            onStateChanged(readerState);
            onResponse(cmd, (byte) 0x10);
        }
    }

    private void handleAckLoad(Frame frame) {
        // Behaves like handleAck: status 0x10 records the address and notifies, and other single
        // bytes are forwarded.
        byte cmd = frame.getCommand();
        byte[] payload = frame.getData();
        if (payload.length == 1) {
            byte status = payload[0];
            if (status == 0x10) {
                readerState.address = frame.getAddress();
                onStateChanged(readerState);
                onResponse(cmd, (byte) 0x10);
            } else {
                onResponse(cmd, status);
            }
        } else {
            onResponse(cmd, (byte) 0x58);
        }
    }

    private void handleAckSave(Frame frame) {
        handleAck(frame);
    }

    /**
     * True when count bytes starting at offset lie inside payload. Writing the test as offset <=
     * length - count avoids an int overflow that offset + count could hit; for example, with
     * length 10 and offset 5, count 5 passes and count 6 fails. Negative offsets or counts, which
     * arise when a length byte is smaller than 4, are rejected.
     */
    private static boolean inRange(byte[] payload, int offset, int count) {
        return offset >= 0 && count >= 0 && offset <= payload.length - count;
    }

    /**
     * These hooks are empty and run on whichever thread notifies the Observable. onResponse gets
     * the command byte and a status that is either taken from the payload or one of the fixed
     * values 0x10, 0x11 and 0x58 chosen by the handlers.
     */
    protected void onResponse(byte commandCode, byte statusCode) {
    }

    /**
     * Receives the shared singleton itself, so an override that keeps it sees fields that later
     * frames go on changing.
     */
    protected void onStateChanged(ReaderState state) {
    }

    protected void onReport(ReportRecord report) {
    }

    /**
     * Receives the report total from the payload's first two bytes once reportCount reaches it.
     */
    protected void onPacketComplete(int id) {
    }

    protected void onRawFrame(Frame frame) {
    }

    protected void onTagRecord(TagRecord record) {
    }

    protected void onEventRecord(TagRecord.EventRecord record) {
    }

    protected void onSerialRecord(TagRecord.SerialRecord record) {
    }

    protected void onPairStatus(byte first, byte second) {
    }

    protected void onTextData(byte id, String value) {
    }

    protected void onStringData(byte id, String value) {
    }

    protected void onBytePair(byte first, byte second) {
    }

    protected void onIntData(int value) {
    }

    protected void onPairEvent(byte first, byte second) {
    }

    protected void onCountChanged(int value) {
    }
}
