package com.talnodex.util;

import android.support.annotation.Nullable;

/**
 * 参数检查工具类
 */
public final class ArgChecks {

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     * <p/>
     * 如果条件不满足，抛出<code>java.lang.NullPointerException</code>异常。
     *
     * @param reference     an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T requireNonNull(T reference){
        if(reference == null){
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * 查看index是否在[0, size)范围内。如果参数index不在[0, size)范围内，抛
     * 出<code>java.lang.IndexOutOfBoundsException</code>异
     * 常并输出对应提示信息。
     *
     * @param index  下标
     * @param size   最大长度
     * @return 如果条件满足，则返回原index
     * @throws IndexOutOfBoundsException 当 {@code index < 0 || index >= size} 时抛出此异常
     */
    public static int checkElementIndex(int index, int size){
        // The message names the argument "index".
        return checkIndex(index, size, "index");
    }

    /**
     * 查看index是否在[0, size)范围内。如果参数index不在[0, size)范围内，抛
     * 出<code>java.lang.IndexOutOfBoundsException</code>异
     * 常并输出对应提示信息。
     *
     * @param index  下标
     * @param size   最大长度
     * @param desc  参数index名称
     * @return 如果参数index在[0, size)范围内，则返回原参数
     * @throws IndexOutOfBoundsException 当参数index满足
     * {@code index < 0 || index >= size}时抛出此异常
     */
    public static int checkIndex(int index, int size, @Nullable String desc){
        // With size 0 or less, every index fails.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(
                    badIndexMessage(index, size, desc));
        }
        return index;
    }

    /**
     * A null desc prints as "null".
     */
    private static String badIndexMessage(int index, int size, String desc) {
        if (index < 0) {
            return formatMessage("%s (%s) must not be negative", desc, index);
        }
        // Reached only when index >= size. A negative size then throws IllegalArgumentException
        // instead of returning a message.
        if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        }
        return formatMessage("%s (%s) must be less than size (%s)",
                desc, index, size);
    }

    /**
     * Only "%s" is replaced, in argument order. Extra arguments are appended in brackets, e.g. ("a
     * %s", 1, 2) gives "a 1 [2]"; placeholders without an argument stay as a literal "%s".
     */
    static String formatMessage(String template, @Nullable Object... templateArgs) {
        template = String.valueOf(template); // null -> "null"

        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder =
                new StringBuilder(template.length() + 16 * templateArgs.length);
        int templateStart = 0;
        int i = 0;
        while (i < templateArgs.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template.substring(templateStart, placeholderStart));
            builder.append(templateArgs[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template.substring(templateStart));

        // if we run out of placeholders, append the extra args in square braces
        if (i < templateArgs.length) {
            builder.append(" [");
            builder.append(templateArgs[i++]);
            while (i < templateArgs.length) {
                builder.append(", ");
                builder.append(templateArgs[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }
}
