package com.elveza.server.kaihu.bean;

/**
 * A question of the risk questionnaire.
 */
public class QAEntity {
}
