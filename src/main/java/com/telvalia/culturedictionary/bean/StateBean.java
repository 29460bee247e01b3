package com.telvalia.culturedictionary.bean;

/**
 * 只带状态和提示信息的返回
 */
public class StateBean extends ParentBean {
}
