package com.bumptech.glide.load;

import pool.BufferPool;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import stream.PooledBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Each helper tries the parsers in list order and restores the input position after every attempt,
 * so the next parser reads from the start.
 */
public abstract class ImageHeaderParserUtils {

  /**
   * Returns the orientation for the image data if it was parsed, or -1 if the orientation could not
   * be parsed.
   */
  public static int a(
      List<ImageHeaderParser> parsers,
      ParcelFileDescriptorRewinder rewinder,
      final BufferPool byteArrayPool)
      throws IOException {
    // Each parser gets a fresh stream over the rewound file descriptor.
    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            PooledBufferedInputStream is = null;
            try {
              is = new PooledBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              if (is != null) {
                // Returns pooled buffers even when the parser throws.
                is.release();
              }
              // Rewinds again so the caller finds the descriptor at the start.
              rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Returns the orientation for the image data if it was parsed, or -1 if the orientation could not
   * be parsed.
   */
  public static int b(
      List<ImageHeaderParser> parsers, InputStream is, final BufferPool byteArrayPool)
      throws IOException {
    // A null stream is treated as unparsed rather than an error.
    if (is == null) {
      return -1;
    }

    final InputStream markSupportedStream;
    if (is.markSupported()) {
      markSupportedStream = is;
    } else {
      // Wrapping provides mark and reset for streams that lack them.
      markSupportedStream = new PooledBufferedInputStream(is, byteArrayPool);
    }
    // 5 * 1024 * 1024 = 5,242,880 bytes; a parser reading past this may make reset fail.
    final int maxMarkSize = 5 * 1024 * 1024;
    // It is safe to call mark for our wrappers around InputStreams because anything we wrap we
    // construct ourselves and will thus also be certain to wrap with buffered streams that support
    // mark.
    markSupportedStream.mark(maxMarkSize);

    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markSupportedStream, byteArrayPool);
            } finally {
              // Resetting in finally returns the stream to the mark even if parsing throws.
              markSupportedStream.reset();
            }
          }
        });
  }

  /**
   * Returns the orientation for the image data if it was parsed, or -1 if the orientation could not
   * be parsed.
   */
  public static int c(
      List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer, final BufferPool byteArrayPool)
      throws IOException {
    if (byteBuffer == null) {
      return -1;
    }
    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(byteBuffer, byteArrayPool);
            } finally {
              // Rewinding lets the next parser start at position zero.
              buffer.BufferUtils.rewind(byteBuffer);
            }
          }
        });
  }

  // Returns the first orientation that a parser recognises, or -1 if none does.
  public static int d(
      List<ImageHeaderParser> parsers, g_2 operation) throws IOException {
    int result = -1;
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      // -1 means this parser did not recognise the data, so the next one is tried.
      result = operation.a(parser);
      if (result != -1) {
        return result;
      }
    }
    // An empty parser list yields -1.
    return -1;
  }

  public static ImageHeaderParser.ImageType e(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final BufferPool byteArrayPool)
      throws IOException {
    return h(
        parsers,
        new h_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser input) throws IOException {
            PooledBufferedInputStream is = null;
            try {
              is = new PooledBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return input.getType(is);
            } finally {
              if (is != null) {
                is.release();
              }
              // Leaves the descriptor rewound for later readers.
              rewinder.rewindAndGet();
            }
          }
        });
  }

  public static ImageHeaderParser.ImageType f(
      List<ImageHeaderParser> parsers, InputStream is, final BufferPool byteArrayPool)
      throws IOException {

    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    final InputStream markSupportedStream;
    if (is.markSupported()) {
      markSupportedStream = is;
    } else {
      markSupportedStream = new PooledBufferedInputStream(is, byteArrayPool);
    }
    // 5 MiB read limit; reading further risks an invalid mark on reset.
    final int maxMarkSize = 5 * 1024 * 1024;
    // It is safe to call mark for our wrappers around InputStreams because anything we wrap we
    // construct ourselves and will thus also be certain to wrap with buffered streams that support
    // mark.
    markSupportedStream.mark(maxMarkSize);
    return h(
        parsers,
        new h_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser input) throws IOException {
            try {
              return input.getType(markSupportedStream);
            } finally {
              // Reset even on failure so later parsers see the whole header.
              markSupportedStream.reset();
            }
          }
        });
  }

  public static ImageHeaderParser.ImageType g(
      List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    return h(
        parsers,
        new h_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser input) throws IOException {
            try {
              return input.getType(byteBuffer);
            } finally {
              buffer.BufferUtils.rewind(byteBuffer);
            }
          }
        });
  }

  // Returns the first image type that a parser recognises, or UNKNOWN if none does.
  public static ImageHeaderParser.ImageType h(
      List<ImageHeaderParser> parsers, h_2 operation) throws IOException {
    ImageHeaderParser.ImageType result = ImageHeaderParser.ImageType.UNKNOWN;
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      result = operation.a(parser);
      // UNKNOWN means keep trying; any other type ends the search.
      if (result != ImageHeaderParser.ImageType.UNKNOWN) {
        return result;
      }
    }
    // An empty parser list yields UNKNOWN.
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  public interface h_2 {
    ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
  }

  public interface g_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }
}
