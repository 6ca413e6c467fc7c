/*
 * Captures mono 16-bit microphone audio at 44100 Hz and decodes pulse-length-coded bytes into
 * packets handed to a ByteArrayCallback. A read thread smooths each block of samples and turns it
 * into a high/low level using adaptive thresholds. It pushes the length of each finished level run
 * into byteQueue. A decode thread drains that queue, waits for a preamble of short runs, assembles
 * bits least significant first, and collects bytes starting at 0xBB until the packet's length
 * field says it is complete. start launches both threads, and stop joins them before the recorder
 * is released; optional CSV logging dumps raw samples once a burst of short runs is seen.
 */
package com.talvivan.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AudioEffect;
import android.os.Build;

import app.protocol.ByteArrayCallback;
import com.talvivan.utility.ByteRingBuffer;
import com.talvivan.utility.ExternalFileWriter;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class AudioReceiver {

    // 1.오디오 입력
    private final boolean enabled = true;

    /**
     * A packet is opened only when a decoded byte equals this value; bytes decoded while no packet
     * is open are dropped.
     */
    private final byte syncByte = (byte) 0xBB;
    /**
     * Must sit third from the end of a complete packet, at index dataLen + 5, or the whole packet
     * is discarded.
     */
    private final byte endByte = (byte) 0x7E;

    // 2.오디오 신호 파라미터
    private final byte lowLevel = 1;
    private final byte minGapBits = 4;
    private final byte startBits = 1;
    private final byte silenceBits = 6;
    private final byte nextBits = 2;
    private final byte bitsPerByte = 8;

    // 3.AudioRecord 기본 설정값
    private final int sampleRate = 44100;
    /**
     * Envelope decay runs only while a smoothed sample is below this value and maxLevel has
     * reached it; thresholdLow is the mirror rule for minLevel.
     */
    private final int thresholdHigh = 500;
    private final int thresholdLow = -500;

    private final int preambleLength = 20;
    /**
     * Dumping begins once recordRunCount exceeds this, i.e. after 21 consecutive short runs while
     * logging.
     */
    private final int recordStartRun = 20;
    private final int tailCount = 10;
    /**
     * While logging, a run shorter than this many samples adds to recordRunCount and a longer one
     * resets it.
     */
    private final int shortPulseLimit = 16;

    /**
     * Attack rate of the envelope: a sample beyond maxLevel or minLevel moves it by a thirtieth of
     * that sample.
     */
    private final int pulseDivisor = 30;

    // 4. 상태 변수
    private boolean started = false;
    /**
     * volatile because start and stop set it on the caller's thread while the read and decode
     * loops poll it.
     */
    private volatile boolean stopped = true;

    /**
     * When false, the level decision uses the raw sample while the envelope still follows the
     * smoothed one.
     */
    private boolean filterEnabled = true;
    /**
     * Counts consecutive entries whose preceding run was short; more than 8 are needed before a
     * long run can open a byte.
     */
    private byte preambleCount = 0;

    // 5.필터 계산을 위한 전역변수
    private byte prevLevel = 0;
    /**
     * Hysteresis output, 1 or 0; it keeps its value while a sample lies between lowerThreshold and
     * upperThreshold.
     */
    private byte level = 0;
    private int sampleCount = 0;
    /**
     * lastBit and prevBit are the newest and previous run lengths read from byteQueue by the
     * decode thread.
     */
    private int lastBit = 0;
    private int prevBit = 0;
    /**
     * Set to 1 after one short run in DECODE, so that the next short run completes a 1 bit.
     */
    private int halfBitPending = 0;
    /**
     * Envelope followers: maxLevel tracks positive peaks and minLevel negative ones; each
     * threshold is one fifth of its follower.
     */
    private int minLevel = 0;
    private int maxLevel = 0;

    private AudioRecord recorder;
    private Thread readThread;
    private Thread decodeThread;

    // 6.주요한 데이터 객체 초기 정의
    private short[] audioBuffer; // 오디오 샘플을 담을 배열 생성

    /**
     * Returned in bytes by getMinBufferSize; audioBuffer holds four times that many shorts.
     */
    private int minBufferSize; // AudioRecord를 위한 최소 버퍼 크기

    //디코딩에 사용될 바이트 큐의 최대 크기.
    ByteRingBuffer byteQueue = new ByteRingBuffer(3000);

    // 7.디코더 관련 변수
    private BitState decodeState = BitState.AIO_BIT_PREAMBLE;

    /**
     * Byte under assembly and how many of its bits are filled, counting from bit 0.
     */
    private byte currentByte;
    private byte bitCount;

    /**
     * Bytes of the packet being collected; empty means no 0xBB has been accepted since the last
     * reset.
     */
    private List<Byte> receivedBytes = new ArrayList<Byte>();

    private boolean logging = false;
    private boolean dumping = false;

    // 로깅관련 변수 선언
    private int dumpCount = 0;
    /**
     * Circular window of the last five raw samples for smoothSample; windowIndex is the next slot
     * to overwrite.
     */
    private int[] averageWindow = new int[5];
    private int recordRunCount = 0;
    /**
     * Both start at 0, so before any adaptation a positive sample reads high and a negative one
     * low.
     */
    private int upperThreshold = 0;
    private int lowerThreshold = 0;

    private int windowIndex = 0;
    /**
     * decodeBits only ever assigns PREAMBLE, START and DECODE; the other values would fall to the
     * default branch.
     */
    private enum BitState {
        AIO_BIT_START, AIO_BIT_NEXT, AIO_BIT_STOP, AIO_BIT_START_FALL, AIO_BIT_DECODE, AIO_BIT_SILENCE, AIO_BIT_PREAMBLE
    }

    /**
     * Receives each complete packet; while null, decoded packets are dropped.
     */
    private ByteArrayCallback listener = null;


    // 초기화
    private void initRecorder() {
        // Frees any earlier recorder first, so a restart does not leave two instances open.
        releaseRecorder();

        // 샘플 입력 및 디코딩 등을 위한 오디오 레코더 재설정 및 초기화 코딩.
        minBufferSize = AudioRecord.getMinBufferSize(sampleRate,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT);
        // The same length is passed to AudioRecord below as its buffer size.
        audioBuffer = new short[minBufferSize * 4];

        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                audioBuffer.length);

        // On failure the recorder stays assigned; start checks its state again and releases it.
        if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            System.out.println("Failure to initialize AudioRecord");
            return;
        }

        AudioEffect.Descriptor[] effects = AudioEffect.queryEffects();
        for (int i = 0; i < effects.length; i++) {
            System.out.println("[" + i + "]"+ effects[i].name + "(" + effects[i].implementor + ")");
        }

        System.out.println("AudioInBufferSize:" + audioBuffer.length);
    }



    private void deliverFrame(byte[] frame) {
        if (listener != null) listener.onBytes(frame);
    }

    /**
     * Runs on readThread: each blocking read fills audioBuffer from index 0 and processSamples
     * consumes the returned count; a negative error code makes that loop run zero times.
     */
    private Runnable readTask = new Runnable(){
        @Override
        public void run ( ) {
            int frameSize ;
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY) ;

            sampleCount = 0;
            while (!stopped){
                frameSize = recorder.read(audioBuffer,0,audioBuffer.length);
                processSamples (frameSize) ;
            }
        }
    };

    //----------------------------------------------------------------------------------------------
    // FSK 디코딩
    private Runnable decodeTask = new Runnable ( ) {
        @Override
        public void run ( ) {
            // Sleeps 10 ms whenever the queue is empty, so the decode thread does not spin.
            while ( !stopped ) {
                if ( byteQueue.size( ) != 0 )
                    decodeBits();
                else {
                    try {
                        Thread.sleep( 10 );
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    };


    //----------------------------------------------------------------------------------------------

    private void decodeBits() {
        // Run lengths are classed as short below 16 samples and long at 16 or more, and anything
        // over 30 forces a reset. A 1 bit is two short runs in a row. A 0 bit is a long run, or a
        // short run followed by a long one.
        for (int j = 0; j < byteQueue.size(); j++) {

            prevBit = lastBit;

            try {
                lastBit = byteQueue.read();
            } catch (EOFException e) {
                // An empty read ends this pass; decodeTask calls again once the queue is
                // non-empty.
                e.printStackTrace();
                return;
            }

            // 강제 프리앰블 모드 전환
            if (lastBit > 30) {
                // A run over 30 samples, such as a stretch where the level never flips, abandons
                // any byte or packet in progress.
                decodeState = BitState.AIO_BIT_PREAMBLE;
                preambleCount = 0;

                synchronized (this) {
                    receivedBytes.clear();
                }
                continue;
            }

            // 프리앰블 상태에서 프리앰블 개수가 8개를 넘은 뒤 하이가 감지되면 START 상태로 전환한다.
            if (decodeState == BitState.AIO_BIT_PREAMBLE && lastBit > 16 && prevBit < 16 && preambleCount > 8) {

                if (dumping)
                    System.out.print("P:" + lastBit + " preamble_count:" + preambleCount);
                else
                    System.out.print("_");


                // For example, nine or more short runs followed by a run of 17+ samples lead here.
                // START then runs in this same pass, so the long run is not decoded as a bit and
                // the next entry is the first bit.
                decodeState = BitState.AIO_BIT_START;
                preambleCount = 0;
            }

            // 이전 비트가 로우면, 프리앰블 카운터를 올린다.
            else if (decodeState == BitState.AIO_BIT_PREAMBLE) {

                // A long previous run breaks the preamble and restarts the count.
                if (prevBit < 16)
                    preambleCount++;
                else
                    preambleCount = 0;
            }

            if (decodeState != BitState.AIO_BIT_PREAMBLE) {
                switch (decodeState) {
                    case AIO_BIT_START:

                        //AIO_BIT_START => AIO_BIT_DECODE 상태로 넘어간다.
                        currentByte = (byte) 0;
                        bitCount = 0;

                        decodeState = BitState.AIO_BIT_DECODE;
                        break;

                    case AIO_BIT_DECODE:

                        // 짧은 펄스 두 개가 비트 1 하나에 해당한다.
                        if (lastBit < 16 && halfBitPending == 0) {
                            // First short run of a pair; no bit is counted until the next run
                            // arrives.
                            halfBitPending = 1;
                        } else {
                            // Either the second run after a short one, or a long run with nothing
                            // pending: exactly one bit is counted here.
                            halfBitPending = 0;
                            if (lastBit < 16) {
                                // Bits fill from bit 0 upward, so the first decoded bit is the
                                // least significant.
                                currentByte |= (1 << bitCount);

                                // Prints '?' when this completing short run directly follows a
                                // long one, so the two halves were not adjacent.
                                if (prevBit >= 16)
                                    System.out.print("?");
                            }

                            bitCount++;

                            if (bitCount == 8) {
                                // Adding 0x100 forces three hex digits and substring(1) drops the
                                // leading 1, e.g. 0x0B gives "10b", then "0B".
                                System.out.print(Integer.toHexString((currentByte & 0xff) + 0x100).substring(1).toUpperCase(Locale.US));

                                if (currentByte == syncByte || receivedBytes.size() > 0) {
                                    // Byte 0 is 0xBB, bytes 3 and 4 hold dataLen big-endian, and
                                    // the packet totals dataLen + 8 bytes. For example, 0x00 and
                                    // 0x10 there give dataLen 16, so the packet completes at 24
                                    // bytes with 0x7E at index 21. State stays DECODE between
                                    // bytes, so the next byte's bits follow without a new
                                    // preamble.
                                    receivedBytes.add(currentByte);

                                    //수신한 바이트를 쌓은 후 초기화.
                                    currentByte = 0;
                                    bitCount = 0;

                                    //쌓아둔 바이트가 8 이상인 경우
                                    if (receivedBytes.size() >= 8) {
                                        // 4, 5번째 바이트가 데이터 길이
                                        int dataLen = (((int) (receivedBytes.get(3) & 0xff)) << 8) + (((int) (receivedBytes.get(4) & 0xff)));

                                        //데이터 길이가 288을 초과하는 경우
                                        if (dataLen > 288) {


                                            // A length over 288 is rejected as soon as eight bytes
                                            // are in: the partial packet is dropped and the
                                            // decoder returns to PREAMBLE.
                                            System.out.println(" 2. processInputBuffer: clear");
                                            receivedBytes.clear();
                                            decodeState = BitState.AIO_BIT_PREAMBLE;
                                        }

                                        //수신 받은 바이트 수가 데이터 길이+8과 같으면, 끝에서 세 번째 바이트가 endByte인지 확인한다.
                                        else if (receivedBytes.size() == dataLen + 8) {
                                            // Reached once per packet because bytes are added and
                                            // checked one at a time; with dataLen 0 this happens
                                            // at the eighth byte.
                                            if (receivedBytes.get(dataLen + 8 - 3) == endByte) {

                                                System.out.println(" ");
                                                // 패킷 수신 완료
                                                byte[] byteArray = new byte[receivedBytes.size()];

                                                //리스트에 있는 전송받은 패킷 바이트를 바이트 배열로
                                                int index = 0;
                                                for (byte b : receivedBytes.toArray(new Byte[0])) {
                                                    byteArray[index++] = b;
                                                }
                                                // Runs on the decode thread, so decoding pauses
                                                // until the listener returns.
                                                deliverFrame(byteArray);

                                                receivedBytes.clear();
                                                decodeState = BitState.AIO_BIT_PREAMBLE;
                                            } else {
                                                System.out.println(" 3. processInputBuffer: clear");

                                                System.out.print(" ");
                                                receivedBytes.clear();
                                                decodeState = BitState.AIO_BIT_PREAMBLE;
                                            }
                                        }
                                    }
                                } else {
                                    // Byte outside any packet: discarded, and assembly of the next
                                    // byte starts at once.
                                    currentByte = 0;
                                    bitCount = 0;
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    //moving average of the last 5 samples.
    private int  smoothSample(int rawSample) {
        // Averages the five slots with integer division, e.g. 100, 200, 300, 400 and 500 give 300;
        // until five samples have arrived, the zero slots pull the result toward 0.
        averageWindow[windowIndex++] = rawSample;
        if (windowIndex == 5)
            windowIndex = 0;

        return (averageWindow[0] + averageWindow[1] + averageWindow[2] + averageWindow[3] + averageWindow[4]) / 5;
    }


    //주파수 필터로 부터 받은 오디오 샘플에 대한 처리.
    private void processSamples(int samples) {

        int i;
        int smoothed;

        for (i = 0; i < samples; i++) {

            //prevLevel 업데이트
            prevLevel = level;
            // Each sample updates the envelope, sets the level, may be dumped to CSV, and queues a
            // run length when the level flips.
            short rawSample = audioBuffer[i];

            //Use an averaging to "smooth" the event stream
            if (enabled) {

                smoothed = smoothSample(rawSample); // 5 샘플의 평균값 구함.
            } else {
                smoothed = rawSample;
            }

            // 최대/최소 레벨을 추적하여 임계값을 갱신한다.
            if ( smoothed > maxLevel ) {
                // From maxLevel 0, a smoothed sample of 3000 gives maxLevel 100 and upperThreshold
                // 20.
                maxLevel += smoothed / pulseDivisor;
                upperThreshold = maxLevel / 5;
            } else if ( smoothed < minLevel ) {
                // smoothed is negative here, so minLevel moves further below zero.
                minLevel += smoothed / pulseDivisor;
                lowerThreshold = minLevel / 5;
            } else if ( smoothed < thresholdHigh && maxLevel >= thresholdHigh ) {

                // Decays 1% per quiet sample, e.g. 1000 becomes 990, relaxing the threshold after
                // a loud burst; this stops once maxLevel falls below 500.
                maxLevel -= (maxLevel / 100);
                upperThreshold = maxLevel / 5;
            } else if (smoothed > thresholdLow && minLevel <= thresholdLow) {

                // minLevel is negative, so subtracting 1% of it moves it back toward zero.
                minLevel -= (minLevel / 100);
                lowerThreshold = minLevel / 5;
            }

            // high, low로 신호를 리니어라이징

            int cSmoothed = !filterEnabled ? rawSample : smoothed;

            // 임계값과 비교하여 level을 결정한다.
            if (cSmoothed > upperThreshold) {
                // Samples between the thresholds leave level unchanged, so small swings near zero
                // do not end a run.
                level = 1;
            } else if (cSmoothed < lowerThreshold) {
                level = 0;
            }



            sampleCount++;

            //recordStartRun 초과된 상태에서 dumping 변수를 true 전환.
            if (logging && recordRunCount > recordStartRun) {
                dumping = true;
            }

            if (dumping) {
                // The first number is the current run length, since sampleCount resets at every
                // level change, not a running sample index.
                String str = "\r\n" + sampleCount + "," + rawSample;

                // Same monitor as startLogging and stopLogging, so csvLogger cannot be closed in
                // the middle of a write.
                synchronized (this) {
                    if ( csvLogger != null )
                        csvLogger.write( str );
                }

                dumpCount++;

                // 10000 샘플 기록 후 CSV 자동 종료
                if ( dumpCount > 10000 ) {
                    // After 10001 dumped samples the file is closed. logging stays true, so a
                    // later burst sets dumping again, but nothing is written until startLogging
                    // opens a new file.
                    stopLogging( );
                    dumping = false;
                    dumpCount = 0;
                    recordRunCount = 0;
                }
            }

            // 레벨이 바뀌면 이전 레벨이 유지된 샘플 수를 큐에 저장한다.
            if (level != prevLevel) {
                // Short pulse! Could be preamble.
                if ( logging ) {
                    if (sampleCount < shortPulseLimit)
                        recordRunCount++;
                    else
                        recordRunCount = 0;
                }

                // Each queue entry is the length, in samples, of the level run that just ended,
                // capped at 127 so it fits in a byte. The count includes the sample where the
                // level flipped.
                byteQueue.write((byte)Math.min(sampleCount, 127));

                sampleCount = 0;
            }
        }
    }

    /**
     * stop calls this only after both threads are joined, because the read loop uses recorder and
     * audioBuffer, which are cleared here.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
        }
        recorder = null;
        audioBuffer = null;
    }

    private void printModel() {
        String model = Build.MODEL;
        System.out.println("model: " + model);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void finalize() {
        // Delegates to stop, which returns at once when nothing is running.
        stop();
    }

    public boolean isLogging() {
        return this.logging;
    }

    public boolean isFilterEnabled() {
        return this.filterEnabled;
    }

    public void setListener(ByteArrayCallback listener) {
        this.listener = listener;
    }

    public void setFilterEnabled(boolean flag) {
        this.filterEnabled = flag;
    }

    public void setBlockSize(int size) {
    }

    /**
     * 녹음을 시작하고 샘플 읽기 스레드와 디코딩 스레드를 실행한다.
     */
    public void start( ) {


        // A second start without a stop is ignored.
        if ( started )
            return;

        // Cleared before the threads exist so that their loops run; on recorder failure it is set
        // back to true, so stop stays a no-op.
        stopped = false;

        // Drops bytes and run lengths left from a previous session.
        receivedBytes.clear();

        byteQueue.clear();
        initRecorder();

        // initRecorder returns without throwing when the recorder fails to initialise, so the
        // state is checked again here.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            recorder = null;
            stopped = true;
            return;
        }

        recorder.startRecording();

        printModel();

        // readThread produces run lengths into byteQueue and decodeThread consumes them.
        readThread = new Thread(readTask);
        readThread.start();


        decodeThread = new Thread(decodeTask);
        decodeThread.start();


        started = true;

        System.out.println("audioReceiver::start");
    }


    ExternalFileWriter csvLogger = null;

    public synchronized void startLogging(String title) {

        long now = System.currentTimeMillis();

        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(now);

        // Appends a 14-digit timestamp. Adding 100, or 101 for the zero-based month, then dropping
        // the first digit zero-pads each field: day 5 gives "105", then "05", and month index 0
        // gives "01".
        String smpTitle = title + "_" + Build.MODEL + "_" + Integer.toString(cal.get(Calendar.YEAR)) + Integer
                .toString(101
                        + cal.get(Calendar.MONTH)).substring(1) + Integer.toString(100 + cal.get(Calendar.DAY_OF_MONTH))
                .substring(1) + Integer.toString(100 + cal.get(Calendar.HOUR_OF_DAY)).substring(1)
                + Integer.toString(100 + cal.get(Calendar.MINUTE)).substring(1) + Integer
                .toString(100 + cal.get(Calendar.SECOND))
                .substring(1) + ".csv";

        // Closes any file left open by an earlier call before opening a new one.
        stopLogging();

        csvLogger = new ExternalFileWriter( );
        csvLogger.open( "AudioTest", smpTitle );

        logging = true;
    }


    public void stop() {

        if ( stopped )
            return;

        stopped = true;

        try {
            // The read loop may be blocked in recorder.read, so this join returns only after that
            // read comes back.
            readThread.join();
        } catch ( InterruptedException e ) {
            e.printStackTrace( );
        }

        try {
            decodeThread.join();
        } catch ( InterruptedException e ) {
            e.printStackTrace( );
        }

        // Logging and the recorder are torn down only after both joins, so neither thread can
        // touch them afterwards.
        stopLogging();
        releaseRecorder();

        started = false;

        System.out.println("audioReceiver::stop");
    }

    public synchronized void stopLogging( ) {

        if ( csvLogger != null ) {
            csvLogger.close();
            csvLogger = null;
        }
    }


}
