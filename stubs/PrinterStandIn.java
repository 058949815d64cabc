// Stand-in for a network ESC/POS thermal printer (the device is not rebuilt here).
// Listens on 127.0.0.1:<port> (default 9100), appends every job's raw bytes to <file>
// (default printer-jobs.bin) and prints a summary of each job: byte count, the first bytes in hex
// and the printable text (Latin-1, ESC/GS commands shown as '.').
// Run: java stubs/PrinterStandIn.java [port] [file]
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PrinterStandIn {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        String file = args.length > 1 ? args[1] : "printer-jobs.bin";
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Printer stand-in listening on 127.0.0.1:" + port + ", appending to " + file);
            int job = 0;
            while (true) {
                try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                    byte[] bytes = in.readAllBytes();
                    try (FileOutputStream out = new FileOutputStream(file, true)) {
                        out.write(bytes);
                    }
                    StringBuilder hex = new StringBuilder();
                    for (int i = 0; i < Math.min(16, bytes.length); i++) hex.append(String.format("%02X ", bytes[i]));
                    StringBuilder text = new StringBuilder();
                    for (byte b : bytes) {
                        int c = b & 0xFF;
                        text.append(c == '\n' ? '\n' : (c >= 32 && c != 127) ? (char) c : '.');
                    }
                    System.out.println("--- job " + (++job) + ": " + bytes.length + " bytes, starts " + hex);
                    System.out.println(text);
                }
            }
        }
    }
}
