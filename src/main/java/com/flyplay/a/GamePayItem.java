package com.flyplay.a;

import java.util.HashMap;

/**
 * 一个订单：每个字段都以字符串保存
 */
public class GamePayItem extends HashMap<String, String> {
}
