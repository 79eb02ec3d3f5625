package app.json

/**
 * The detail of a custom card (boarding pass, member card, ticket), kept as JSON through
 * JsonModel.JsonCodec.
 */
interface BaseCardDto : JsonModel
