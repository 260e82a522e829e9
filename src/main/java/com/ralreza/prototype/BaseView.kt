package com.ralreza.prototype

/**
 * 所有View的基础接口
 */
interface BaseView<in T>
