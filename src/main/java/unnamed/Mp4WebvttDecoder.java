/*
 * Decodes one MP4 WebVTT sample into cues. It walks top-level boxes, each with an 8-byte header of
 * size then type. A 'vttc' box is read child by child: 'sttg' supplies cue settings and 'payl'
 * supplies the text, while other children are read and ignored. Every cue found in the sample is
 * emitted together as a single Cue.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public final class Mp4WebvttDecoder implements SubtitleDecoder {

  public final ByteCursor buffer = new ByteCursor();

  @Override
  public int getType() {
    // Fixed type code for this decoder.
    return 2;
  }

  @Override
  public void parse(
      byte[] data,
      int offset,
      int size,
      Window2 reset,
      CueConsumer output) {
    // The limit is set to offset + size, so bytesLeft counts only this sample's bytes.
    buffer.reset(offset + size, data);
    buffer.setPosition(offset);

    ArrayList<CueItem> cues = new ArrayList<>();
    while (buffer.bytesLeft() > 0) {
      Assertions.checkArgument("Incomplete Mp4Webvtt Top Level box header found.", buffer.bytesLeft() >= 8);
      int boxSize = buffer.readInt();
      int boxType = buffer.readInt();
      // The size includes its own 8-byte header: a box of 20 bytes has a 12-byte payload, which
      // must fit within the bytes left.
      Assertions.checkArgument("Invalid Mp4Webvtt Top Level box size found.",
          boxSize >= 8 && boxSize - 8 <= buffer.bytesLeft());
      // 'vttc'
      if (boxType == 1987343459) {
        CharSequence cueText = null;
        CueBuilder cueBuilder = null;
        // Turns the remaining count into payload bytes, which the child loop then consumes.
        boxSize -= 8;
        while (boxSize > 0) {
          Assertions.checkArgument("Incomplete vtt cue box header found.", boxSize >= 8);
          int cueChildBoxSize = buffer.readInt();
          int cueChildBoxType = buffer.readInt();
          boxSize -= 8;
          // Example: a 12-byte child holds 4 bytes of data after its header.
          int cueChildDataSize = cueChildBoxSize - 8;
          Assertions.checkArgument("Invalid vtt cue box size found.",
              cueChildBoxSize >= 8 && cueChildDataSize <= boxSize);
          String deviceInfo = AudioChannels.DEVICE_INFO;
          // The child data is decoded as UTF-8 before the skip moves past it.
          String boxData = new String(buffer.data, buffer.position, cueChildDataSize, StandardCharsets.UTF_8);
          buffer.skipBytes(cueChildDataSize);
          boxSize -= cueChildDataSize;
          // 'sttg'
          if (cueChildBoxType == 1937011815) {
            CueInfoBuilder parsedCueBuilder = new CueInfoBuilder();
            VttCueParser.parseCueSettings(boxData, parsedCueBuilder);
            // When several 'sttg' children appear, the last one decides the settings.
            cueBuilder = parsedCueBuilder.toCueBuilder();
          // 'payl'
          } else if (cueChildBoxType == 1885436268) {
            cueText = VttCueParser.parseCueText(null, boxData.trim(), Collections.EMPTY_LIST);
          }
        }
        if (cueText == null) {
          // A cue without a 'payl' child gets empty text instead of null.
          cueText = "";
        }
        CueItem cue;
        if (cueBuilder != null) {
          cueBuilder.text = cueText;
          cue = cueBuilder.build();
        } else {
          Pattern pattern = VttCueParser.CUE_PATTERN;
          // With no settings box, a default CueInfoBuilder supplies the settings and only the text
          // is set.
          CueInfoBuilder parsedCueBuilder = new CueInfoBuilder();
          parsedCueBuilder.text = cueText;
          cue = parsedCueBuilder.toCueBuilder().build();
        }
        cues.add(cue);
      } else {
        // Skip boxes other than 'vttc'.
        boxSize -= 8;
        // Only the payload is skipped, because the 8-byte header has already been read.
        buffer.skipBytes(boxSize);
      }
    }


    // Every cue from the sample is delivered in one call, with the same fixed constant for both
    // times.
    output.accept(new Cue(
            -9223372036854775807L, -9223372036854775807L, cues));
  }
}
